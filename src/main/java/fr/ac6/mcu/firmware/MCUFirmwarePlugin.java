package fr.ac6.mcu.firmware;

import java.io.IOException;
import java.net.URISyntaxException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class MCUFirmwarePlugin extends Plugin 
{
	/** The plug-in ID */
	public static final String PLUGIN_ID = "fr.ac6.mcu.firmware";
	/** Bundle entry of the built-in resources */
	private static final String BUILTIN_RESOURCES = "resources";

	/** The shared instance */
	private static MCUFirmwarePlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception 
	{
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * @return the shared instance
	 */
	public static MCUFirmwarePlugin getDefault() 
	{
		return plugin;
	}

	/**
	 * Provides the absolute path of the plug-in's built-in resources
	 * @return
	 */
	public static String getBuiltinResourcesLocation() 
	{
		try 
		{
			return URIUtil.toFile(URIUtil.toURI(FileLocator.toFileURL(
					getDefault().getBundle().getEntry(BUILTIN_RESOURCES)))).getAbsolutePath();
		} 
		catch (IOException | URISyntaxException e) 
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Logs an error with its title and message in the plug-in's log
	 * @param e
	 * @param title
	 * @param message
	 */
	public static void logException(Exception e, String title, String message) 
	{
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, title + " : " + message, e));
	}
}
