/*
 * Stand-in for the Eclipse workspace, not the real one: IProject, IFolder and IFile over
 * local folders, answering only the members the plug-in calls. Any other member throws
 * UnsupportedOperationException.
 */
package host;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class Workspace {

	/**
	 * The project whose contents are in that folder
	 */
	public static IProject getProject(File folder) {
		return (IProject) getResource(IProject.class, folder.getAbsoluteFile());
	}

	private static IResource getResource(Class<? extends IResource> type, File file) {
		return (IResource) Proxy.newProxyInstance(Workspace.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
			switch (method.getName()) {
			case "exists":
				return file.exists();
			case "getLocation":
				return Path.fromOSString(file.getPath());
			case "getFolder":
				return getResource(IFolder.class, new File(file, (String) args[0]));
			case "getFile":
				return getResource(IFile.class, new File(file, (String) args[0]));
			case "refreshLocal":
				// Nothing to do: the files are on disk
				return null;
			case "create":
				if (file.exists())
					throw new CoreException(new Status(IStatus.ERROR, ResourcesPlugin.PI_RESOURCES,
							"Resource already exists: " + file));
				Files.copy((InputStream) args[0], file.toPath());
				return null;
			case "delete":
				file.delete();
				return null;
			case "equals":
				return type.isInstance(args[0]) && proxy.toString().equals(args[0].toString());
			case "hashCode":
				return file.hashCode();
			case "toString":
				return file.getPath();
			default:
				throw new UnsupportedOperationException(method.toString());
			}
		});
	}
}
