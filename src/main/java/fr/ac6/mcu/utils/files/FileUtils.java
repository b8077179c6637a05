package fr.ac6.mcu.utils.files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class FileUtils 
{
	/**
	 * Turns a script path, written with '/' or '\', into a path with the OS separator
	 * @param path
	 * @return
	 */
	public static String convertIntoOSPath(String path) 
	{
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	/**
	 * Copies the file into the folder, under its own name
	 * @param file
	 * @param folder
	 * @throws IOException
	 */
	public static void copyFileInto(File file, File folder) throws IOException 
	{
		Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Copies all that is inside srcFolder, recursively, into destFolder
	 * @param srcFolder
	 * @param destFolder
	 * @throws IOException when srcFolder is not a folder that can be read
	 */
	public static void copyContentFolderInto(File srcFolder, File destFolder) throws IOException 
	{
		File[] children = srcFolder.listFiles();
		if (children == null)
			throw new IOException("Cannot read the folder " + srcFolder.getAbsolutePath());
		destFolder.mkdirs();
		for (File child : children) 
		{
			if (child.isDirectory())
				copyContentFolderInto(child, new File(destFolder, child.getName()));
			else
				copyFileInto(child, destFolder);
		}
	}

	/**
	 * Reads the whole stream
	 * @param is
	 * @return the stream's text
	 */
	public static String getStringFromInputStream(InputStream is) 
	{
		try 
		{
			return new String(is.readAllBytes());
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Copies the file into a new temporary file, deleted on exit
	 * @param file
	 * @return the temporary copy
	 * @throws IOException
	 */
	public static File createTemporaryFileClone(File file) throws IOException 
	{
		File clone = File.createTempFile("clone", file.getName());
		clone.deleteOnExit();
		Files.copy(file.toPath(), clone.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return clone;
	}

	/**
	 * Deletes each file of that name under the project's folder, then refreshes the project
	 * @param project
	 * @param fileName
	 */
	public static void removeFileInProject(IProject project, String fileName) 
	{
		try (Stream<Path> paths = Files.walk(project.getLocation().toFile().toPath())) 
		{
			paths.filter(path -> path.getFileName().toString().equals(fileName) && Files.isRegularFile(path))
				.forEach(path -> path.toFile().delete());
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		} 
		catch (IOException | CoreException e) 
		{
			e.printStackTrace();
		}
	}
}
