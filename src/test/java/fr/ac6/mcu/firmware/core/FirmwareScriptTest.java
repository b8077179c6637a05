/*
 * Runs each populate mode of FirmwareScript over a fresh temporary root, where fw holds the
 * firmware files and proj and lib back the project and its libraries project. One shared job
 * script, with a startup, an auto component that has a sub script, and two user components, shows
 * each mode by which files land where. Other cases check per-file rules, removes, additional
 * locations and missing sources. The plug-in must be started first, because from='builtin' sources
 * resolve through its bundle, rooted here at the working directory.
 */
package fr.ac6.mcu.firmware.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.ac6.mcu.firmware.MCUFirmwarePlugin;
import fr.ac6.mcu.firmware.parser.ScriptParser;

import host.LocalBundle;
import host.Workspace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The populate jobs, on the workspace stand-in, with the plug-in's own built-in resources
 */
public class FirmwareScriptTest {

	/**
	 * The user component selection has only "HAL", so USB's files show what an unselected user
	 * component leaves out.
	 */
	private static final ArrayList<String> HAL = new ArrayList<String>(Arrays.asList("HAL"));

	/**
	 * Each test gets a new root, so files written by one test never reach the listings of another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private IProject proj;
	private IProject libProj;
	private String firmwareLoc;

	@BeforeClass
	public static void startPlugin() throws Exception {
		// The bundle is rooted at the working directory, so the built-in resources are the
		// "resources" folder there, the same file that testPopulateProject reads back.
		new MCUFirmwarePlugin().start(LocalBundle.getContext(new File("").getAbsoluteFile()));
	}

	@Before
	public void createProjects() throws IOException {
		// Workspace projects over folders that already exist; firmwareLoc is the fw folder, so
		// paths written as "fw/..." are firmware sources.
		proj = Workspace.getProject(tmp.newFolder("proj"));
		libProj = Workspace.getProject(tmp.newFolder("lib"));
		firmwareLoc = tmp.newFolder("fw").getPath();
	}

	/**
	 * Paths are relative to the temporary root; parent folders are created first, and an existing
	 * file is overwritten.
	 */
	private void write(String path, String text) throws IOException {
		File file = new File(tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	private String read(String path) throws IOException {
		return Files.readString(new File(tmp.getRoot(), path).toPath());
	}

	/**
	 * The script sits at the temporary root, so a subscript file such as drivers.xml is written
	 * there too.
	 */
	private FirmwareScript parse(String elements) throws Exception {
		write("firmware.xml", "<script>" + elements + "</script>");
		return ScriptParser.parseScript(new File(tmp.getRoot(), "firmware.xml"));
	}

	/**
	 * A startup, an auto component with a sub script, and two user components
	 */
	private FirmwareScript parseJobScript() throws Exception {
		// Each firmware file's text is its own path, so reading a copy shows which source it came
		// from.
		for (String path : Arrays.asList("Drivers/Inc/a.h", "Drivers/Inc/Legacy/b.h", "Drivers/Core/Src/drv.c", "Src/cmsis.c", "Src/hal.c",
				"Lib/hal_lib.c", "Src/usb.c", "Lib/usb_lib.c")) {
			write("fw/" + path, path);
		}
		// This sub script's src and dest are joined under the subscript element's src Drivers/Core
		// and dest Core, so Src/drv.c comes from fw/Drivers/Core/Src/drv.c.
		write("drivers.xml", "<script><component name='CORE' mode='auto'><symbol name='DRIVER_SUB'/>"
				+ "<file src='Src/drv.c' dest='Src/drv.c' exclude='true'/></component></script>");
		return parse("<startup><file src='startup/syscalls.c' dest='src/syscalls.c' from='builtin' to='project'/></startup>"
				+ "<component name='CMSIS' mode='auto'><symbol name='STM32F401xE'/>"
				+ "<directory src='Drivers/Inc' dest='inc' to='libraries'/>"
				+ "<file src='Src/cmsis.c' dest='src/cmsis.c' to='project'/>"
				+ "<subscript file='drivers.xml' src='Drivers/Core' dest='Core' to='libraries'/></component>"
				+ "<component name='HAL' mode='user'><symbol name='USE_HAL_DRIVER'/>"
				+ "<file src='Src/hal.c' dest='src/hal.c' to='project' exclude='true'/>"
				+ "<file src='Lib/hal_lib.c' dest='hal/hal_lib.c' to='libraries'/></component>"
				+ "<component name='USB' mode='user'>"
				+ "<file src='Src/usb.c' dest='src/usb.c' to='project'/>"
				+ "<file src='Lib/usb_lib.c' dest='usb/usb_lib.c' to='libraries'/></component>");
	}

	/**
	 * @return the files now in the project and libraries folders
	 */
	private List<String> listPopulated() throws IOException {
		Path root = tmp.getRoot().toPath();
		try (Stream<Path> paths = Stream.concat(Files.walk(root.resolve("proj")), Files.walk(root.resolve("lib")))) {
			// Paths are made relative to the root with '/' and sorted as strings, so
			// "lib/inc/Legacy/b.h" comes before "lib/inc/a.h" because 'L' sorts before 'a'.
			return paths.filter(Files::isRegularFile).map(path -> root.relativize(path).toString().replace(File.separatorChar, '/'))
					.sorted().collect(Collectors.toList());
		}
	}

	@Test
	public void testPopulateAll() throws Exception {
		// With no selection, every component is copied, USB included, to both projects.
		parseJobScript().populateAll(firmwareLoc, null, proj, libProj);
		assertEquals(Arrays.asList("lib/Core/Src/drv.c", "lib/hal/hal_lib.c", "lib/inc/Legacy/b.h", "lib/inc/a.h", "lib/usb/usb_lib.c",
				"proj/src/cmsis.c", "proj/src/hal.c", "proj/src/syscalls.c", "proj/src/usb.c"), listPopulated());
	}

	@Test
	public void testPopulateProject() throws Exception {
		write("proj/src/sysmem.c", "sysmem");
		// Only CMSIS, being auto, and the selected HAL reach the project; USB and every
		// libraries-side file stay out.
		parseJobScript().populateProject(firmwareLoc, null, HAL, proj);
		// The built-in syscalls.c takes the place of sysmem.c
		assertEquals(Arrays.asList("proj/src/cmsis.c", "proj/src/hal.c", "proj/src/syscalls.c"), listPopulated());
		assertEquals(Files.readString(new File("resources/startup/syscalls.c").toPath()), read("proj/src/syscalls.c"));
	}

	@Test
	public void testPopulateBareProject() throws Exception {
		// Without a selection, only the startup and the auto component's project files are copied.
		parseJobScript().populateBareProject(firmwareLoc, null, proj);
		assertEquals(Arrays.asList("proj/src/cmsis.c", "proj/src/syscalls.c"), listPopulated());
	}

	@Test
	public void testPopulateLibrary() throws Exception {
		// Startup files target the project, so none of them appear here; the auto and selected
		// components give the libraries-side files.
		parseJobScript().populateLibrary(firmwareLoc, null, HAL, libProj);
		// The sub script's files are taken under its src and go under its dest
		assertEquals(Arrays.asList("lib/Core/Src/drv.c", "lib/hal/hal_lib.c", "lib/inc/Legacy/b.h", "lib/inc/a.h"), listPopulated());
		assertEquals("Drivers/Core/Src/drv.c", read("lib/Core/Src/drv.c"));
	}

	@Test
	public void testPopulateAutoLibrary() throws Exception {
		// Only the auto component's libraries-side files are copied; hal_lib.c is absent.
		parseJobScript().populateAutoLibrary(firmwareLoc, null, libProj);
		assertEquals(Arrays.asList("lib/Core/Src/drv.c", "lib/inc/Legacy/b.h", "lib/inc/a.h"), listPopulated());
	}

	@Test
	public void testPopulateAddLibrary() throws Exception {
		// Only the selected user components are copied; auto components are left out.
		parseJobScript().populateAddLibrary(firmwareLoc, null, HAL, libProj);
		assertEquals(Arrays.asList("lib/hal/hal_lib.c"), listPopulated());
	}

	@Test
	public void testSymbols() throws Exception {
		FirmwareScript script = parseJobScript();
		ArrayList<String> listComponents = new ArrayList<String>(Arrays.asList("CMSIS", "HAL"));
		// The order is CMSIS's own symbol, then its sub script's, then HAL's.
		List<String> expected = Arrays.asList("STM32F401xE", "DRIVER_SUB", "USE_HAL_DRIVER");
		assertEquals(expected, script.getListCompSymbols(listComponents));
		// The components' own lists do not grow with their sub scripts' symbols
		assertEquals(expected, script.getListCompSymbols(listComponents));
		// The auto list holds CMSIS's own symbol only, not DRIVER_SUB from its sub script.
		assertEquals(Arrays.asList("STM32F401xE"), script.getListAutoSymbols());
	}

	@Test
	public void testExcluded() throws Exception {
		// The map lookups and list equality rely on Workspace resources being equal when their
		// type matches and their paths are the same.
		Map<IProject, ArrayList<IResource>> mapExcludes = parseJobScript().getExcluded(proj, libProj, HAL);
		assertEquals(Arrays.asList(proj.getFile("src/hal.c")), mapExcludes.get(proj));
		// A sub script's excluded files are under its dest
		assertEquals(Arrays.asList(libProj.getFile("Core/Src/drv.c")), mapExcludes.get(libProj));
	}

	@Test
	public void testFileRules() throws Exception {
		// Trace: "old old v1 v22" becomes "new old v1 v22" after replace, "new OLD v1 v22" after
		// replaceAll, and "new OLD version1 version22" after replaceRegex.
		write("fw/Src/r.c", "old old v1 v22");
		write("fw/Src/keep.c", "firmware");
		write("fw/Src/new.c", "firmware");
		// keep.c and new.c already exist in the project: only new.c sets overwrite, so only its
		// text becomes "firmware".
		write("proj/src/keep.c", "mine");
		write("proj/src/new.c", "mine");
		// $(device) in the template becomes the param's value.
		write("fw/tpl/main.c", "/* main for $(device) */");
		FirmwareScript script = parse("<component name='HAL' mode='user'>"
				+ "<file src='Src/r.c' dest='src/renamed.c' to='project'><replace search='old' replace='new'/>"
				+ "<replaceAll search='old' replace='OLD'/><replaceRegex search='v(\\d+)' replace='version$1'/></file>"
				+ "<file src='Src/keep.c' dest='src/keep.c' to='project'/>"
				+ "<file src='Src/new.c' dest='src/new.c' to='project' overwrite='true'/>"
				+ "<template src='tpl/main.c' dest='src/main.c' to='project'><param name='device' value='STM32F401xE'/></template>"
				+ "</component>");
		script.populateProject(firmwareLoc, null, HAL, proj);
		// The first occurrence, then every occurrence, then every match
		assertEquals("new OLD version1 version22", read("proj/src/renamed.c"));
		assertEquals("mine", read("proj/src/keep.c"));
		assertEquals("firmware", read("proj/src/new.c"));
		assertEquals("/* main for STM32F401xE */", read("proj/src/main.c"));
		// A copy into a plain folder takes the dest name and the replacements too
		script.getListComponents().get(0).getListSFiles().get(0).processCopy(new File(firmwareLoc), new File(tmp.getRoot(), "lib").getPath());
		assertEquals("new OLD version1 version22", read("lib/src/renamed.c"));
	}

	@Test
	public void testRemove() throws Exception {
		write("proj/src/sysmem.c", "sysmem");
		write("lib/old/x.c", "x");
		FirmwareScript script = parse("<component name='CMSIS' mode='auto'>"
				+ "<remove path='src/sysmem.c' from='project'/><remove path='old/x.c' from='libraries'/></component>");
		// CMSIS is auto, so its removes run without being selected; populateProject only deletes
		// the project-side path, and lib/old/x.c stays.
		script.populateProject(firmwareLoc, null, HAL, proj);
		assertEquals(Arrays.asList("lib/old/x.c"), listPopulated());
		script.populateLibrary(firmwareLoc, null, HAL, libProj);
		assertEquals(Arrays.asList(), listPopulated());
		// The files are written again so that populateAll can be shown deleting both sides in one
		// call.
		write("proj/src/sysmem.c", "sysmem");
		write("lib/old/x.c", "x");
		script.populateAll(firmwareLoc, null, proj, libProj);
		assertEquals(Arrays.asList(), listPopulated());
	}

	@Test
	public void testAdditionalLocationsBeforeBuiltin() throws Exception {
		write("extra/startup/syscalls.c", "extra");
		parse("<startup><file src='startup/syscalls.c' dest='src/syscalls.c' from='builtin' to='project'/></startup>")
				.populateProject(firmwareLoc, new String[] { new File(tmp.getRoot(), "extra").getPath() }, HAL, proj);
		assertEquals("extra", read("proj/src/syscalls.c"));
	}

	@Test
	public void testMissingSource() throws Exception {
		// This is a regular file, so the directory element that names Src/file.c has no folder to
		// read.
		write("fw/Src/file.c", "not a folder");
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Missing sources are reported on System.out; the finally restores it even when populating
		// throws.
		System.setOut(new PrintStream(log, true));
		try {
			parse("<component name='HAL' mode='user'><file src='Src/none.c' dest='src/none.c' to='project'/>"
					+ "<directory src='Drivers/None' dest='none' to='project'/>"
					+ "<directory src='Src/file.c' dest='file' to='project'/>"
					+ "<file src='startup/none.c' dest='src/builtin.c' from='builtin' to='project'/>"
					+ "<directory src='startup/nodir' dest='nodir' from='builtin' to='project'/>"
					+ "<subscript file='none.xml' src='Drivers' dest='drivers' to='project'/></component>")
					.populateProject(firmwareLoc, null, HAL, proj);
		} finally {
			System.setOut(out);
		}
		// Each assert passes the captured output as its failure message.
		assertTrue(log.toString(), log.toString().contains("none.c not found"));
		assertTrue(log.toString(), log.toString().contains("None not found"));
		assertTrue(log.toString(), log.toString().contains("Cannot open the source folder in the firmware"));
		assertTrue(log.toString(), log.toString().contains("startup/none.c not found"));
		assertTrue(log.toString(), log.toString().contains("startup/nodir not found"));
		// listPopulated keeps regular files only, so this separately checks that a missing
		// built-in directory does not leave an empty dest folder.
		assertFalse(new File(tmp.getRoot(), "proj/nodir").exists());
		assertEquals(Arrays.asList(), listPopulated());
	}
}
