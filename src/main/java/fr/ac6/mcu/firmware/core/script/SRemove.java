/*
 * Describes one path to delete, with a from label that processRemove does not read. processRemove
 * resolves the path against a project or folder, deletes it on disk through java.io.File, and
 * refreshes the target so the workspace forgets it.
 */
package fr.ac6.mcu.firmware.core.script;

import fr.ac6.mcu.utils.files.FileUtils;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class SRemove {

	
	public static final String FROM_LIB = "libraries";
	public static final String FROM_PROJECT = "project";
	
	private String path;
	private String from;
	
	
	public SRemove (String path, String from) {
		this.path = path;
		this.from = from;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the from
	 */
	public String getFrom() {
		return from;
	}

	/**
	 * @param from the from to set
	 */
	public void setFrom(String from) {
		this.from = from;
	}
	
	public String getOSPath () {
		return FileUtils.convertIntoOSPath(getPath());
	}
	
	public void processRemove(IResource target) {
		if (target.exists() ) {
			try {
				IFile iFile = null;
				if (target instanceof IProject) {
					iFile = ((IProject)target).getFile(getOSPath());
				} else if (target instanceof IFolder) {
					iFile = ((IFolder)target).getFile(getOSPath());
				}
				// File.delete returns false rather than throwing when the path is missing or is a
				// non-empty folder. That result is not checked, so such a case passes without a
				// message.
				File destFile = new File (iFile.getLocation().toOSString());
				destFile.delete();
				// Refreshes the target at infinite depth after the direct disk delete so the
				// workspace tree matches the file system.
				target.refreshLocal(IResource.DEPTH_INFINITE, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public String toString () {
		String out = "Remove : \n";
		out += "\tpath : " + getOSPath() + "\n";
		return out;
	}
	
}
