/*
 * Stand-in for the Eclipse host, not Eclipse itself: it does the New C Project wizard's part
 * and no more. It starts the plug-in on the bundle stand-in rooted at the working directory,
 * parses a firmware script and populates a project and its libraries project, both local
 * folders seen through the workspace stand-in.
 */
package host;

import fr.ac6.mcu.firmware.MCUFirmwarePlugin;
import fr.ac6.mcu.firmware.core.FirmwareScript;
import fr.ac6.mcu.firmware.parser.ScriptParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.osgi.framework.BundleContext;

public class EclipseHost {

	private static final List<String> MODES = Arrays.asList("all", "project", "bare", "library", "auto-library", "add-library");

	public static void main(String[] args) throws Exception {
		if (args.length < 5 || !MODES.contains(args[0])) {
			System.err.println("usage: EclipseHost MODE SCRIPT FIRMWARE_DIR PROJECT_DIR LIBRARIES_DIR [COMPONENT...]");
			System.err.println("MODE: " + String.join(", ", MODES) + "; additional locations in -Dadditional=DIR" + File.pathSeparator + "DIR...");
			System.exit(1);
		}
		String mode = args[0];
		String firmwareLoc = args[2];
		ArrayList<String> listComponents = new ArrayList<String>(Arrays.asList(args).subList(5, args.length));
		String additional = System.getProperty("additional");
		String[] additionnalLoc = additional == null ? null : additional.split(File.pathSeparator);

		MCUFirmwarePlugin plugin = new MCUFirmwarePlugin();
		BundleContext context = LocalBundle.getContext(new File(System.getProperty("user.dir")));
		plugin.start(context);

		// Creating the projects creates their folders
		new File(args[3]).mkdirs();
		new File(args[4]).mkdirs();
		IProject proj = Workspace.getProject(new File(args[3]));
		IProject libProj = Workspace.getProject(new File(args[4]));

		FirmwareScript script = ScriptParser.parseScript(new File(args[1]));
		switch (mode) {
		case "all":
			script.populateAll(firmwareLoc, additionnalLoc, proj, libProj);
			break;
		case "project":
			script.populateProject(firmwareLoc, additionnalLoc, listComponents, proj);
			break;
		case "bare":
			script.populateBareProject(firmwareLoc, additionnalLoc, proj);
			break;
		case "library":
			script.populateLibrary(firmwareLoc, additionnalLoc, listComponents, libProj);
			break;
		case "auto-library":
			script.populateAutoLibrary(firmwareLoc, additionnalLoc, libProj);
			break;
		case "add-library":
			script.populateAddLibrary(firmwareLoc, additionnalLoc, listComponents, libProj);
			break;
		}

		System.out.println("Auto symbols: " + script.getListAutoSymbols());
		System.out.println("Component symbols: " + script.getListCompSymbols(listComponents));
		Map<IProject, ArrayList<IResource>> mapExcludes = script.getExcluded(proj, libProj, listComponents);
		System.out.println("Excluded from the project build: " + mapExcludes.get(proj));
		System.out.println("Excluded from the libraries build: " + mapExcludes.get(libProj));
		plugin.stop(context);
	}
}
