/*
 * Describes one file template: a source path, a destination path, a map of macro parameters and an
 * overwrite flag. The processCopy overloads that take a workspace resource find the source under
 * one or more root locations. They expand the source's macros with CDT's ProcessHelper, using the
 * parameters, and create the result as a workspace file at the destination. An existing
 * destination file is replaced only when overwrite is set; otherwise it is left as it is.
 */
package fr.ac6.mcu.firmware.core.script;

import fr.ac6.mcu.utils.files.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.templateengine.process.ProcessHelper;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class STemplate implements ISFile {

	protected String srcPath;
	protected String destPath;

	protected String from;
	protected String to;

	/**
	 * False by default; when false, an existing destination file keeps its contents.
	 */
	protected boolean overwrite;

	/**
	 * Maps macro names to replacement values; getTemplateParams returns this live map, so callers
	 * can add entries before processCopy.
	 */
	protected Map<String, String> templateParams;

	public STemplate(String src, String dest) {
		setSrcPath(src);
		setDestPath(dest);
		setFrom("");
		setTo("");
		setOverwrite(false);
		templateParams = new HashMap<String, String>();
	}

	@Override
	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	@Override
	public String getDestPath() {
		return destPath;
	}

	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}

	@Override
	public String getOSSrcPath() {
		return FileUtils.convertIntoOSPath(getSrcPath());
	}

	@Override
	public String getOSDestPath() {
		return FileUtils.convertIntoOSPath(getDestPath());
	}

	@Override
	public String getFrom() {
		return from;
	}

	@Override
	public String getTo() {
		return to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public Map<String, String> getTemplateParams() {
		return templateParams;
	}

	public void setTemplateParams(Map<String, String> templateParams) {
		this.templateParams = templateParams;
	}

	@Override
	public File getSrcFile(File rootLocation) {
		// Null when rootLocation is null or missing; the file itself is not checked here.
		if (rootLocation != null && rootLocation.exists())
			return new File(rootLocation, getOSSrcPath());
		return null;
	}

	@Override
	public void processCopy(File rootLocation, String projectLoc) {

	}

	/**
	 * A missing resource makes this a no-op; a missing source is reported on standard output and
	 * nothing is written.
	 */
	@Override
	public void processCopy(File rootLocation, IResource resource) {
		if (resource.exists()) {
			File srcFile = getSrcFile(rootLocation);
			if (srcFile != null && srcFile.exists()) {
				File destFile = new File(resource.getLocation().toOSString() + File.separatorChar + getOSDestPath());
				// The destination may be nested; for example dest "inc/board.h" creates the "inc"
				// directory first.
				File parentFile = destFile.getParentFile();
				if (!parentFile.exists())
					parentFile.mkdirs();
				try {
					// Refreshes the whole subtree so the workspace knows about directories just
					// made by mkdirs before getFile and create use them.
					resource.refreshLocal(IResource.DEPTH_INFINITE, null);

					// Expansion works on a snapshot of the parameters, so later changes to
					// templateParams do not affect this copy.
					Map<String, String> mapRemplace = new HashMap<String, String>();
					for (String key : getTemplateParams().keySet()) {
						mapRemplace.put(key, getTemplateParams().get(key));
					}

					// Expand the template macros on a temporary copy of the source
					File templateFile = FileUtils.createTemporaryFileClone(srcFile);

					// ProcessHelper reads from a URL, so the temporary clone is addressed through
					// its file URI.
					URL path = templateFile.toURI().toURL();
					String fileContents = ProcessHelper.readFromFile(path);
					// getReplaceKeys collects the macro names found in the text, and
					// getValueAfterExpandingMacros substitutes their values from mapRemplace.
					fileContents = ProcessHelper.getValueAfterExpandingMacros(fileContents,
							ProcessHelper.getReplaceKeys(fileContents), mapRemplace);

					// getBytes uses the platform default charset to encode the expanded text.
					InputStream contents = new ByteArrayInputStream(fileContents.getBytes());

					// Write out the string which was resolved and we will
					// create a file in the workspace
					IFile iFile = null;
					if (resource instanceof IProject) {
						iFile = ((IProject) resource).getFile(getOSDestPath());
					} else if (resource instanceof IFolder) {
						iFile = ((IFolder) resource).getFile(getOSDestPath());
					}
					// With overwrite set, the old file is deleted so the create below writes the
					// new contents; without it, the existing file stays and the expanded text is
					// discarded.
					if (iFile.exists() && toOverwrite())
						iFile.delete(true, null);
					if (!iFile.exists())
						iFile.create(contents, true, null);
					iFile.refreshLocal(IResource.DEPTH_ONE, null);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (CoreException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("Error : " + (srcFile != null ? srcFile.getAbsolutePath() : getOSSrcPath())
						+ " not found !");
			}

		}
	}

	@Override
	public String toString() {
		String out = "Template : \n";
		for (String key : templateParams.keySet()) {
			out += "\ttemplate param " + key + " : " + templateParams.get(key) + "\n";
		}
		out += "\tsource : " + getOSSrcPath() + "\n";
		out += "\tdest : " + getOSDestPath() + "\n";
		return out;
	}

	/**
	 * Multi-root variant; unlike the single-root one, a source that is found nowhere is skipped
	 * without any message.
	 */
	@Override
	public void processCopy(File[] rootLocations, IResource resource) {
		if (resource.exists()) {
			File srcFile = null;
			// the first root location containing the source wins
			for (File rootLoc : rootLocations) {
				srcFile = getSrcFile(rootLoc);
				// If no root holds the source, srcFile is what the last root gave, and the
				// existence check below then skips the copy.
				if (srcFile != null && srcFile.exists())
					break;
			}
			if (srcFile != null && srcFile.exists()) {
				File destFile = new File(resource.getLocation().toOSString() + File.separatorChar + getOSDestPath());
				File parentFile = destFile.getParentFile();
				if (!parentFile.exists())
					parentFile.mkdirs();
				try {
					resource.refreshLocal(IResource.DEPTH_INFINITE, null);

					Map<String, String> mapRemplace = new HashMap<String, String>();
					for (String key : getTemplateParams().keySet()) {
						mapRemplace.put(key, getTemplateParams().get(key));
					}

					// Expand the template macros on a temporary copy of the source
					File templateFile = FileUtils.createTemporaryFileClone(srcFile);

					URL path = templateFile.toURI().toURL();
					String fileContents = ProcessHelper.readFromFile(path);
					fileContents = ProcessHelper.getValueAfterExpandingMacros(fileContents,
							ProcessHelper.getReplaceKeys(fileContents), mapRemplace);

					InputStream contents = new ByteArrayInputStream(fileContents.getBytes());

					// Write out the string which was resolved and we will
					// create a file in the workspace
					IFile iFile = null;
					if (resource instanceof IProject) {
						iFile = ((IProject) resource).getFile(getOSDestPath());
					} else if (resource instanceof IFolder) {
						iFile = ((IFolder) resource).getFile(getOSDestPath());
					}
					if (iFile.exists() && toOverwrite())
						iFile.delete(true, null);
					if (!iFile.exists())
						iFile.create(contents, true, null);
					iFile.refreshLocal(IResource.DEPTH_ONE, null);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (CoreException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	@Override
	public boolean toOverwrite() {
		return overwrite;
	}

}
