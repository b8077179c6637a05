/*
 * Holds one script entry's source and destination paths, the from and to labels, and the exclude
 * and overwrite flags, shared by file and directory entries. Subclasses resolve the source through
 * getSrcFile, then join the OS form of the destination path onto a project location when copying.
 */
package fr.ac6.mcu.firmware.core.script;

import fr.ac6.mcu.utils.files.FileUtils;

import java.io.File;

public abstract class AbstractSFile implements ISFile		{
	
	protected String srcPath;
	protected String destPath;
	
	protected String from;
	protected String to;
	protected boolean excludeBuild;
	protected boolean overwrite;
	
	/**
	 * from and to start empty and both flags start false, so an entry built without setters is not
	 * excluded and does not overwrite.
	 */
	protected AbstractSFile (String srcPath, String destPath) {
		this.srcPath = srcPath;
		this.destPath = destPath;
		this.from = "";
		this.to = "";
		this.excludeBuild = false;
		this.overwrite = false;
	}
	
	/**
	 * @return the srcPath
	 */
	public String getSrcPath() {
		return srcPath;
	}
	/**
	 * @param srcPath the srcPath to set
	 */
	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}
	/**
	 * @return the destPath
	 */
	public String getDestPath() {
		return destPath;
	}
	/**
	 * @param destPath the destPath to set
	 */
	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}
	
	public String getOSSrcPath () {
		return FileUtils.convertIntoOSPath(getSrcPath());
	}
	
	public String getOSDestPath () {
		return FileUtils.convertIntoOSPath(getDestPath());
	}
	
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public void setExcluded(boolean excluded) {
		this.excludeBuild = excluded;
	}
	
	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}
	
	/**
	 * Returns null only when the root is null or missing. Otherwise the File is built even if the
	 * source itself does not exist, so callers still test exists().
	 */
	public File getSrcFile (File rootLocation) {
		if (rootLocation != null) {
			if (rootLocation.exists()) {
				return new File (rootLocation, getOSSrcPath());
			}
		}
		return null;
	}
	
	@Override
	public String toString () {
		String out = "";
		out += "\tsource : " + getSrcPath() + "\n";
		out += "\tdest : " + getDestPath() + "\n";
		return out;
	}
	
	public boolean isExcluded() {
		return excludeBuild;
	}
	
	public boolean toOverwrite() {
		return overwrite;
	}

}
