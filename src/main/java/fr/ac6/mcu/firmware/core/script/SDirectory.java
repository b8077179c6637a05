/*
 * Copies the contents of a whole source folder from a firmware root into a destination folder,
 * under either a plain project path or an Eclipse project or folder. The source is resolved with
 * getSrcFile, the destination folder is created on disk when missing, and
 * FileUtils.copyContentFolderInto then fills it. The resource variants also refresh the matching
 * workspace folder so Eclipse sees the new content. Failures are logged through the plugin and
 * printed, never thrown.
 */
package fr.ac6.mcu.firmware.core.script;

import fr.ac6.mcu.firmware.IMCUFirmwareErrorMessages;
import fr.ac6.mcu.firmware.MCUFirmwarePlugin;
import fr.ac6.mcu.utils.files.FileUtils;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class SDirectory  extends AbstractSFile		{

	public SDirectory (String srcPath, String destPath) {
		super(srcPath, destPath);
	}
	
	public SDirectory (String srcPath, String destPath, String from) {
		super(srcPath, destPath);
		super.setFrom(from);
	}
	
	/**
	 * Does nothing when the root or the source folder is missing. The destination is projectLoc
	 * joined with the OS form of the destination path.
	 */
	public void processCopy (File rootLocation, String projectLoc ) {
		File srcFile = getSrcFile(rootLocation);
		if(srcFile != null) {
			if (srcFile.exists() ) {
				File destFile = new File (projectLoc + File.separatorChar  + getOSDestPath());
				if (!destFile.exists()) {
					destFile.mkdirs();
				}
				try {
					FileUtils.copyContentFolderInto(srcFile, destFile);
				} catch (IOException e) {

					MCUFirmwarePlugin.logException(
							e
							, IMCUFirmwareErrorMessages.ERROR_PROCESS_DIRECTORY_TITLE
							, IMCUFirmwareErrorMessages.ERROR_PROCESS_DIRECTORY_OPEN_MESSAGE);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Skips silently when the target resource does not exist or the root is unusable, but prints a
	 * message when the source folder is missing.
	 */
	public void processCopy (File rootLocation, IResource target ) {
		
		if (target.exists() ) {
			
			File srcFile = getSrcFile(rootLocation);
			if(srcFile != null) {
				if (srcFile.exists()) {
					// Full destination path is the target location plus the destination path
					File destFile = new File (target.getLocation().toOSString() + File.separatorChar  + getOSDestPath());
					if (!destFile.exists()) {
						destFile.mkdirs();
					}
					try {
						FileUtils.copyContentFolderInto(srcFile, destFile);
						// The workspace folder is looked up relative to the target using the same
						// OS destination path. It is refreshed to infinite depth because files
						// written through java.io are not seen by the workspace until a refresh.
						IFolder ifolder = null;
						if (target instanceof IProject) {
							ifolder = ((IProject)target).getFolder(getOSDestPath()); 
						} else if (target instanceof IFolder) {
							ifolder = ((IFolder)target).getFolder(getOSDestPath()); 
						}
						ifolder.refreshLocal(IResource.DEPTH_INFINITE, null);
					} catch (IOException e) {
						MCUFirmwarePlugin.logException(
								e
								, IMCUFirmwareErrorMessages.ERROR_PROCESS_DIRECTORY_TITLE
								, IMCUFirmwareErrorMessages.ERROR_PROCESS_DIRECTORY_OPEN_MESSAGE);
						e.printStackTrace();
					} catch (CoreException e) {
						MCUFirmwarePlugin.logException(
								e
								, IMCUFirmwareErrorMessages.ERROR_PROCESS_DIRECTORY_TITLE
								, IMCUFirmwareErrorMessages.ERROR_PROCESS_DIRECTORY_COPY_MESSAGE);
						e.printStackTrace();
					}
				}else {
					System.out.println("Error : " + srcFile.getAbsolutePath() + " not found !");
				}
			}
		}
		
	}
	
	/**
	 * Takes the first root under which the source exists; when none match, the loop leaves srcFile
	 * at the last root's candidate. With roots [A, B] and the source only under B, A's candidate
	 * is discarded and B's is used.
	 */
	public void processCopy (File[] rootLocations, IResource target ) {
		
		if (target.exists() ) {
			
			File srcFile = null;
			for (File rootLoc :  rootLocations) {
				
				srcFile = getSrcFile(rootLoc);
				if(srcFile != null) {
					if (srcFile.exists()) {
						break;
					}
				}
			}
			// Covers both an empty root array, where srcFile is still null, and the case where no
			// root holds the source.
			if (srcFile == null || !srcFile.exists()) {
				System.out.println("Error : " + getOSSrcPath() + " not found !");
				return;
			}
			// Full destination path is the target location plus the destination path
			File destFile = new File (target.getLocation().toOSString() + File.separatorChar  + getOSDestPath());
			if (!destFile.exists()) {
				destFile.mkdirs();
			}
			try {
				FileUtils.copyContentFolderInto(srcFile, destFile);
				IFolder ifolder = null;
				if (target instanceof IProject) {
					ifolder = ((IProject)target).getFolder(getOSDestPath()); 
				} else if (target instanceof IFolder) {
					ifolder = ((IFolder)target).getFolder(getOSDestPath()); 
				}
				ifolder.refreshLocal(IResource.DEPTH_INFINITE, null);
			} catch (IOException e) {
				MCUFirmwarePlugin.logException(
						e
						, IMCUFirmwareErrorMessages.ERROR_PROCESS_DIRECTORY_TITLE
						, IMCUFirmwareErrorMessages.ERROR_PROCESS_DIRECTORY_OPEN_MESSAGE);
				e.printStackTrace();
			} catch (CoreException e) {
				MCUFirmwarePlugin.logException(
						e
						, IMCUFirmwareErrorMessages.ERROR_PROCESS_DIRECTORY_TITLE
						, IMCUFirmwareErrorMessages.ERROR_PROCESS_DIRECTORY_COPY_MESSAGE);
				e.printStackTrace();
			}
		}
		
	}
	
	
	public String toString () {
		String out = "Dir : \n";
		out += super.toString();
		return out;
	}
	
}
