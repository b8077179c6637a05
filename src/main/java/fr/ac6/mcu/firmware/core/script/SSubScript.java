/*
 * Wraps one parsed sub script together with a source path and a destination path. The constructor
 * parses the script file with ScriptParser, and processScript then uses the result. processScript
 * creates the destination folder on disk and refreshes it in the workspace. It then finds the
 * source under one or more root locations and passes the source, the extra locations and the
 * destination folder to the sub script's populate. getExcluded and getListSymbols pass on what the
 * parsed script declares; excluded entries are moved under the destination path.
 */
package fr.ac6.mcu.firmware.core.script;

import fr.ac6.mcu.firmware.IMCUFirmwareErrorMessages;
import fr.ac6.mcu.firmware.MCUFirmwarePlugin;
import fr.ac6.mcu.firmware.core.SubScript;
import fr.ac6.mcu.firmware.parser.ScriptParser;
import fr.ac6.mcu.utils.files.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.xml.sax.SAXException;

public class SSubScript {

	/**
	 * Parsed script content; holds a SubScript built straight from the file unless parsing
	 * succeeds.
	 */
	private SubScript subScript;

	/**
	 * Relative to a root location; converted to OS form by getOSSrcPath before use.
	 */
	private String srcPath;
	/**
	 * Relative to the target project or folder; getOSDestPath gives its OS form.
	 */
	private String destPath;

	private String from;
	private String to;

	public SSubScript(File scriptFile, String srcPath, String destPath) {
		this.srcPath = srcPath;
		this.destPath = destPath;
		this.from = "";
		this.to = "";
		// stays empty if the sub script cannot be parsed
		this.subScript = new SubScript(scriptFile);

		// Each of the three parse failures is logged with its own message and keeps the fallback
		// SubScript, so the constructor does not throw for them.
		try {
			this.subScript = ScriptParser.parseSubScript(scriptFile);
		} catch (ParserConfigurationException e) {
			MCUFirmwarePlugin.logException(e, IMCUFirmwareErrorMessages.ERROR_PARSE_SCRIPT_TITLE, IMCUFirmwareErrorMessages.ERROR_PARSE_SCRIPT_MESSAGE);
			e.printStackTrace();
		} catch (SAXException e) {
			MCUFirmwarePlugin.logException(e, IMCUFirmwareErrorMessages.ERROR_PARSE_SCRIPT_TITLE, IMCUFirmwareErrorMessages.ERROR_SYNTAX_SCRIPT_MESSAGE);
			e.printStackTrace();
		} catch (IOException e) {
			MCUFirmwarePlugin.logException(e, IMCUFirmwareErrorMessages.ERROR_PARSE_SCRIPT_TITLE, IMCUFirmwareErrorMessages.ERROR_OPEN_SCRIPT_MESSAGE);
			e.printStackTrace();
		}
	}

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public String getDestPath() {
		return destPath;
	}

	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}

	public String getOSSrcPath() {
		return FileUtils.convertIntoOSPath(getSrcPath());
	}

	public String getOSDestPath() {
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

	/**
	 * Gives null when rootLocation is null or missing; the returned file itself may not exist.
	 */
	public File getSrcFile(File rootLocation) {
		if (rootLocation != null && rootLocation.exists())
			return new File(rootLocation, getOSSrcPath());
		return null;
	}

	/**
	 * Resolves the destination as a folder handle inside a project or folder, for example dest
	 * "Drivers/HAL" under project P gives P/Drivers/HAL; any other resource type, or a missing
	 * resource, gives null.
	 */
	public IResource getDestResource(IResource resource) {
		if (resource != null && resource.exists()) {
			if (resource instanceof IProject) {
				return ((IProject) resource).getFolder(getOSDestPath());
			} else if (resource instanceof IFolder) {
				return ((IFolder) resource).getFolder(getOSDestPath());
			}
		}
		return null;
	}

	/**
	 * The directory is created on disk and refreshed before populate runs, so the folder handle
	 * passed to populate matches a real folder; populate is skipped when rootLocation is null or
	 * missing.
	 */
	public void processScript(File rootLocation, String[] additionnalLoc, IResource resource) {
		if (resource.exists()) {
			// Built from the resource's file system location, because mkdirs works on java.io
			// paths rather than workspace handles.
			File destFile = new File(resource.getLocation().toOSString() + File.separatorChar + getOSDestPath());
			if (!destFile.exists())
				destFile.mkdirs();

			try {
				IFolder ifolder = null;
				if (resource instanceof IProject) {
					ifolder = ((IProject) resource).getFolder(getOSDestPath());
				} else if (resource instanceof IFolder) {
					ifolder = ((IFolder) resource).getFolder(getOSDestPath());
				}
				// DEPTH_ONE makes the workspace see the new folder and its direct children.
				ifolder.refreshLocal(IResource.DEPTH_ONE, null);
			} catch (CoreException e) {
				MCUFirmwarePlugin.logException(e, IMCUFirmwareErrorMessages.ERROR_PROCESS_SCRIPT_TITLE, IMCUFirmwareErrorMessages.ERROR_PROCESS_SCRIPT_MESSAGE);
				e.printStackTrace();
			}
			File srcFile = getSrcFile(rootLocation);
			if (srcFile != null)
				subScript.populate(srcFile.getAbsolutePath(), additionnalLoc, getDestResource(resource));
		}
	}

	/**
	 * Same steps as the single-root variant, except that the source is searched in several roots.
	 */
	public void processScript(File[] rootLocations, String[] additionnalLoc, IResource resource) {
		if (resource.exists()) {

			File srcFile = null;

			// the first root location containing the source wins
			for (File rootLoc : rootLocations) {
				srcFile = getSrcFile(rootLoc);
				// With an empty array srcFile stays null and populate is skipped; if no root holds
				// the source, srcFile is what the last root gave, which is null only when that
				// root is missing.
				if (srcFile != null && srcFile.exists())
					break;
			}

			File destFile = new File(resource.getLocation().toOSString() + File.separatorChar + getOSDestPath());
			if (!destFile.exists())
				destFile.mkdirs();

			try {
				IFolder ifolder = null;
				if (resource instanceof IProject) {
					ifolder = ((IProject) resource).getFolder(getOSDestPath());
				} else if (resource instanceof IFolder) {
					ifolder = ((IFolder) resource).getFolder(getOSDestPath());
				}
				ifolder.refreshLocal(IResource.DEPTH_ONE, null);
			} catch (CoreException e) {
				MCUFirmwarePlugin.logException(e, IMCUFirmwareErrorMessages.ERROR_PROCESS_SCRIPT_TITLE, IMCUFirmwareErrorMessages.ERROR_PROCESS_SCRIPT_MESSAGE);
				e.printStackTrace();
			}
			if (srcFile != null)
				subScript.populate(srcFile.getAbsolutePath(), additionnalLoc, getDestResource(resource));
		}
	}

	@Override
	public String toString() {
		String out = "Script : " + subScript.getFile().getAbsolutePath() + "\n";
		out += "\tsource : " + getOSSrcPath() + "\n";
		out += "\tdest : " + getOSDestPath() + "\n";
		return out;
	}

	/**
	 * Each excluded entry is prefixed with the raw destPath, not its OS form, and the platform
	 * separator; for example destPath "Drivers" and entry "a.c" give "Drivers/a.c" on Unix.
	 */
	public ArrayList<String> getExcluded() {
		ArrayList<String> listExcluded = new ArrayList<String>();
		for (String s : subScript.getListExcluded()) {
			listExcluded.add(destPath + File.separatorChar + s);
		}
		return listExcluded;
	}

	/**
	 * Returns the sub script's own list, not a copy made here.
	 */
	public ArrayList<String> getListSymbols() {
		return subScript.getListSymbols();
	}

}
