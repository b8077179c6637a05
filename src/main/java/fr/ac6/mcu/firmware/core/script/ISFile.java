package fr.ac6.mcu.firmware.core.script;

import java.io.File;

import org.eclipse.core.resources.IResource;

public interface ISFile {
	
	public static final String FROM_BUILTIN = "builtin";
	
	public static final String TO_PROJECT = "project";
	
	public String getSrcPath();
	
	public String getDestPath();
	
	public String getOSSrcPath();
	
	public String getOSDestPath();
	
	public String getFrom() ;
	
	public String getTo();
	
	
	/**
	 * Process to the file copy
	 * 
	 * @param rootLocation  The firmware location
	 * @param projectLoc The project location
	 */
	public void processCopy(File rootLocation, String projectLoc);
	
	
	/**
	 * Process to the file copy into the resource
	 */
	public void processCopy(File rootLocation, IResource target);
	
	/**
	 * Copies from the first root location in which the source exists. Later locations are not
	 * looked at.
	 */
	public void processCopy(File[] rootLocations, IResource target);
	
	public File getSrcFile(File rootLocation);
	
	/**
	 * Of the shown copies, only a file copy into a workspace resource acts on this flag: an
	 * existing file is deleted and created again.
	 */
	public boolean toOverwrite();


}
