/*
 * Copies a single source file from a firmware root to a destination, passing its text through the
 * replace, replace-all and regex replacement lists on the way. The source is resolved with
 * getSrcFile and its parent folders are created on disk. The plain-path variant writes straight
 * through java.nio, while the resource variants read the source, apply processReplacements and
 * create the file through the Eclipse workspace API, honouring the overwrite flag. Errors are
 * logged or printed rather than thrown.
 */
package fr.ac6.mcu.firmware.core.script;

import fr.ac6.mcu.firmware.IMCUFirmwareErrorMessages;
import fr.ac6.mcu.firmware.MCUFirmwarePlugin;
import fr.ac6.mcu.utils.files.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class SFile  extends AbstractSFile		{
	

	/**
	 * processReplacements applies these three independent lists in this field order. Getters
	 * return the live lists and setters swap the whole list.
	 */
	private ArrayList<SReplace> listSReplace;
	private ArrayList<SReplaceAll> listSReplaceAll;
	private ArrayList<SReplaceRegex> listSReplaceRegex;
	
	
	public SFile (String srcPath, String destPath) {
		super(srcPath, destPath);
		this.listSReplace = new ArrayList<SReplace>();
		this.listSReplaceAll = new ArrayList<SReplaceAll>();
		this.listSReplaceRegex = new ArrayList<SReplaceRegex>();
	}
	
	public SFile (String srcPath, String destPath, String from) {
		this(srcPath, destPath);
		super.setFrom(from);
	}
	

	public ArrayList<SReplace> getListSRemplace() {
		return listSReplace;
	}

	public void setListSRemplace(ArrayList<SReplace> listSRemplace) {
		this.listSReplace = listSRemplace;
	}

	public ArrayList<SReplaceAll> getListSRemplaceAll() {
		return listSReplaceAll;
	}

	public void setListSRemplaceAll(ArrayList<SReplaceAll> listSRemplaceAll) {
		this.listSReplaceAll = listSRemplaceAll;
	}
	
	public ArrayList<SReplaceRegex> getListSRemplaceRegex() {
		return listSReplaceRegex;
	}

	public void setListSRemplaceRegex(ArrayList<SReplaceRegex> listSRemplaceRegex) {
		this.listSReplaceRegex = listSRemplaceRegex;
	}
	
	/**
	 * Applies the replacements in order: the first occurrence, every occurrence, every match
	 */
	private String processReplacements(String fileContents) {
		// Each step works on the text produced by the steps before it, so a later rule can match
		// text an earlier rule inserted. With all lists empty the contents come back unchanged.
		for (SReplace rep: this.getListSRemplace()) {
			fileContents = rep.processRemplace(fileContents);
		}
		for (SReplaceAll rep: this.getListSRemplaceAll()) {
			fileContents = rep.processRemplaceAll(fileContents);
		}
		for (SReplaceRegex rep: this.getListSRemplaceRegex()) {
			fileContents = rep.processRemplaceRegex(fileContents);
		}
		return fileContents;
	}
	
	/**
	 * Writes to projectLoc plus the OS destination path, and does nothing when the root or the
	 * source is missing.
	 */
	public void processCopy (File rootLocation, String projectLoc) {
		
		File srcFile = getSrcFile(rootLocation);
		if(srcFile != null) {
			if (srcFile.exists()) {
				File destFile = new File (projectLoc + File.separatorChar  + getOSDestPath());
				File parentFile = destFile.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				
				try {
					// Bytes are decoded and re-encoded with the platform default charset.
					// Files.write with no options creates or truncates, so an existing destination
					// is replaced whatever the overwrite flag says.
					String fileContents = new String(Files.readAllBytes(srcFile.toPath()));
					fileContents = processReplacements(fileContents);
					Files.write(destFile.toPath(), fileContents.getBytes());
				} catch (IOException e) {
					MCUFirmwarePlugin.logException(
							e
							, IMCUFirmwareErrorMessages.ERROR_PROCESS_FILE_TITLE
							, IMCUFirmwareErrorMessages.ERROR_PROCESS_FILE_OPEN_MESSAGE);
					e.printStackTrace();

				}
			}
		}
	}
	
	/**
	 * Prints a message when the source file is missing, and skips silently when the target or root
	 * is unusable.
	 */
	public void processCopy (File rootLocation, IResource target ) {
		if (target.exists() ) {
			
			File srcFile = getSrcFile(rootLocation);
			if(srcFile != null) {
				if (srcFile.exists()) {
					File destFile = new File (target.getLocation().toOSString() + File.separatorChar  + getOSDestPath());
					File parentFile = destFile.getParentFile();
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
					
					InputStream contents = null;
					try {
						// The refresh makes folders just created by mkdirs known to the workspace,
						// since IFile.create needs its parent to exist there.
						target.refreshLocal(IResource.DEPTH_INFINITE, null);
						contents = new FileInputStream(srcFile);
						
						String fileContents = FileUtils.getStringFromInputStream (contents);
						fileContents = processReplacements(fileContents);
						contents = new ByteArrayInputStream(fileContents.getBytes());
						IFile iFile = null;
						if (target instanceof IProject) {
							iFile = ((IProject)target).getFile(getOSDestPath());
						} else if (target instanceof IFolder) {
							iFile = ((IFolder)target).getFile(getOSDestPath());
						}
						// An existing file is deleted and recreated only when overwrite is set.
						// Otherwise it is left as it is and the transformed contents are dropped.
						if (iFile.exists() && this.toOverwrite()) {
							iFile.delete(true, null);
						}
						if (!iFile.exists()) {
							iFile.create(contents, true, null);
						}
						iFile.refreshLocal(IResource.DEPTH_ONE, null);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (CoreException e) {
						MCUFirmwarePlugin.logException(
								e
								, IMCUFirmwareErrorMessages.ERROR_PROCESS_FILE_TITLE
								, IMCUFirmwareErrorMessages.ERROR_PROCESS_FILE_OPEN_MESSAGE);
						e.printStackTrace();
					} finally {
						if (contents != null) {
							try {
								contents.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}else {
					System.out.println("Error : " + srcFile.getAbsolutePath() + " not found !");
				}
			}
		}
	}
	
	/**
	 * Performs the same copy as the single-root variant, but takes the source from the first root
	 * that holds it. An empty array or no match prints a message and returns before any folder is
	 * created.
	 */
	public void processCopy (File[] rootLocations, IResource target ) {
		
		if (target.exists() ) {
			File srcFile = null;
			for (File rootLoc :  rootLocations) {
				srcFile= getSrcFile(rootLoc);
				if(srcFile != null) {
					if (srcFile.exists()) {
						break;
					}
				}
			}
			if (srcFile == null || !srcFile.exists()) {
				System.out.println("Error : " + getOSSrcPath() + " not found !");
				return;
			}
			File destFile = new File (target.getLocation().toOSString() + File.separatorChar  + getOSDestPath());
			File parentFile = destFile.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			
			InputStream contents = null;
			try {
				target.refreshLocal(IResource.DEPTH_INFINITE, null);
				contents = new FileInputStream(srcFile);
				
				String fileContents = FileUtils.getStringFromInputStream (contents);
				fileContents = processReplacements(fileContents);
				contents = new ByteArrayInputStream(fileContents.getBytes());
				IFile iFile = null;
				if (target instanceof IProject) {
					iFile = ((IProject)target).getFile(getOSDestPath());
				} else if (target instanceof IFolder) {
					iFile = ((IFolder)target).getFile(getOSDestPath());
				}
				// Follows the same rule as the single-root variant: delete then create when
				// overwriting, keep the old file otherwise. The final refresh uses depth one on
				// the file itself.
				if (iFile.exists() && this.toOverwrite()) {
					iFile.delete(true, null);
				}
				if (!iFile.exists()) {
					iFile.create(contents, true, null);
				}
				iFile.refreshLocal(IResource.DEPTH_ONE, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (CoreException e) {
				MCUFirmwarePlugin.logException(
						e
						, IMCUFirmwareErrorMessages.ERROR_PROCESS_FILE_TITLE
						, IMCUFirmwareErrorMessages.ERROR_PROCESS_FILE_OPEN_MESSAGE);
				e.printStackTrace();
			} finally {
				if (contents != null) {
					try {
						contents.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public String toString () {
		String out = "File : \n";
		out += super.toString();
		return out;
	}
}
