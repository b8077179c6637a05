/*
 * Stand-in for the OSGi framework of Eclipse, not the real one: the plug-in's BundleContext
 * and Bundle, whose entries are the files under a local folder.
 */
package host;

import fr.ac6.mcu.firmware.MCUFirmwarePlugin;

import java.io.File;
import java.lang.reflect.Proxy;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class LocalBundle {

	/**
	 * The context of the plug-in's bundle, rooted at that folder
	 */
	public static BundleContext getContext(File root) {
		Bundle bundle = (Bundle) Proxy.newProxyInstance(LocalBundle.class.getClassLoader(),
				new Class<?>[] { Bundle.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getSymbolicName":
				return MCUFirmwarePlugin.PLUGIN_ID;
			case "getEntry":
				// As Eclipse does, null when the entry does not exist
				File entry = new File(root, (String) args[0]);
				return entry.exists() ? entry.toURI().toURL() : null;
			default:
				throw new UnsupportedOperationException(method.toString());
			}
		});
		return (BundleContext) Proxy.newProxyInstance(LocalBundle.class.getClassLoader(),
				new Class<?>[] { BundleContext.class }, (proxy, method, args) -> {
			if (method.getName().equals("getBundle") && args == null)
				return bundle;
			throw new UnsupportedOperationException(method.toString());
		});
	}
}
