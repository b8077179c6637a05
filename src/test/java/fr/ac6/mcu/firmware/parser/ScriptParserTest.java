/*
 * Parses a firmware script that names a sub script, then checks that the model holds each element
 * and attribute. The startup's files, each component's mode, symbols, directories, removes, files
 * with their replacement rules, templates with their params and sub scripts are read in document
 * order. The sub script is parsed too, so its symbols and excluded paths reach the component that
 * names it.
 */
package fr.ac6.mcu.firmware.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.ac6.mcu.firmware.core.FirmwareScript;
import fr.ac6.mcu.firmware.core.script.Component;
import fr.ac6.mcu.firmware.core.script.ISFile;
import fr.ac6.mcu.firmware.core.script.SDirectory;
import fr.ac6.mcu.firmware.core.script.SFile;
import fr.ac6.mcu.firmware.core.script.SRemove;
import fr.ac6.mcu.firmware.core.script.SSubScript;
import fr.ac6.mcu.firmware.core.script.STemplate;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void testParseScript() throws Exception {
		File scriptFile = tmp.newFile("firmware.xml");
		// The regex is written in Java as "v(\\d+)", so the file holds v(\d+); attributes use
		// single quotes so the XML needs no escaping.
		Files.writeString(scriptFile.toPath(), "<script>\n"
				+ " <startup>\n"
				+ "  <file src='startup/syscalls.c' dest='src/syscalls.c' from='builtin' to='project'/>\n"
				+ "  <directory src='startup/inc' dest='inc'/>\n"
				+ " </startup>\n"
				+ " <component name='CMSIS' mode='auto'>\n"
				+ "  <symbol name='STM32F401xE'/>\n"
				+ "  <directory src='Drivers/Inc' dest='inc' to='libraries' exclude='true'/>\n"
				+ "  <remove path='src/sysmem.c' from='project'/>\n"
				+ " </component>\n"
				+ " <component name='HAL' mode='user'>\n"
				+ "  <symbol name='USE_HAL_DRIVER'/>\n"
				+ "  <file src='Src/b.c' dest='src/b.c' from='firmware' to='project' exclude='true' overwrite='true'>\n"
				+ "   <replace search='old' replace='new'/>\n"
				+ "   <replaceAll search='old' replace='new'/>\n"
				+ "   <replaceRegex search='v(\\d+)' replace='version $1'/>\n"
				+ "  </file>\n"
				+ "  <template src='tpl/main.c' dest='src/main.c' from='builtin' to='project' overwrite='true'>\n"
				+ "   <param name='device' value='STM32F401xE'/>\n"
				+ "  </template>\n"
				+ "  <subscript file='sub/hal.xml' src='Drivers/HAL' dest='HAL_Driver' from='firmware' to='libraries'/>\n"
				+ " </component>\n"
				+ "</script>\n");
		// Files.writeString does not create parent folders, so sub is made first; sub/hal.xml is
		// relative to the folder of firmware.xml.
		tmp.newFolder("sub");
		Files.writeString(new File(tmp.getRoot(), "sub/hal.xml").toPath(), "<script>\n"
				+ " <component name='HAL_SRC' mode='auto'>\n"
				+ "  <symbol name='HAL_SUB'/>\n"
				+ "  <file src='Src/hal.c' dest='Src/hal.c' exclude='true'/>\n"
				+ " </component>\n"
				+ "</script>\n");

		FirmwareScript script = ScriptParser.parseScript(scriptFile);

		assertEquals(1, script.getListStartups().size());
		// A startup's files and directories share one list in document order, so each is cast by
		// its position.
		List<ISFile> startupFiles = script.getListStartups().get(0).getListISFile();
		assertEquals(2, startupFiles.size());
		SFile syscalls = (SFile) startupFiles.get(0);
		assertEquals("startup/syscalls.c", syscalls.getSrcPath());
		assertEquals("src/syscalls.c", syscalls.getDestPath());
		assertEquals("builtin", syscalls.getFrom());
		assertEquals("project", syscalls.getTo());
		// Absent attributes give "" or false
		SDirectory startupDir = (SDirectory) startupFiles.get(1);
		assertEquals("", startupDir.getFrom());
		assertEquals("", startupDir.getTo());
		assertFalse(startupDir.isExcluded());
		assertFalse(startupDir.toOverwrite());

		// Components keep their document order: CMSIS first, then HAL.
		assertEquals(2, script.getListComponents().size());
		Component cmsis = script.getListComponents().get(0);
		assertEquals("CMSIS", cmsis.getName());
		assertTrue(cmsis.isAuto());
		assertEquals(Arrays.asList("STM32F401xE"), cmsis.getListSymbols());
		SDirectory dir = cmsis.getListSDirectories().get(0);
		assertEquals("Drivers/Inc", dir.getSrcPath());
		assertEquals("libraries", dir.getTo());
		assertTrue(dir.isExcluded());
		SRemove remove = cmsis.getListSRemoves().get(0);
		assertEquals("src/sysmem.c", remove.getPath());
		assertEquals("project", remove.getFrom());

		Component hal = script.getListComponents().get(1);
		assertEquals("HAL", hal.getName());
		assertTrue(hal.isUser());
		SFile file = hal.getListSFiles().get(0);
		assertEquals("firmware", file.getFrom());
		assertEquals("project", file.getTo());
		assertTrue(file.isExcluded());
		assertTrue(file.toOverwrite());
		// Trace on "a old old": replace changes only the first occurrence, giving "a new old";
		// replaceAll changes both, giving "a new new"; the regex turns "v4 v12" into "version 4
		// version 12".
		assertEquals("a new old", file.getListSRemplace().get(0).processRemplace("a old old"));
		assertEquals("a new new", file.getListSRemplaceAll().get(0).processRemplaceAll("a old old"));
		assertEquals("version 4 version 12", file.getListSRemplaceRegex().get(0).processRemplaceRegex("v4 v12"));
		STemplate template = hal.getListSTemplates().get(0);
		assertEquals("tpl/main.c", template.getSrcPath());
		assertEquals("src/main.c", template.getDestPath());
		assertEquals("builtin", template.getFrom());
		assertEquals("project", template.getTo());
		assertTrue(template.toOverwrite());
		// Template params are kept in a map keyed by the param name.
		assertEquals("STM32F401xE", template.getTemplateParams().get("device"));

		// The sub script is read from the folder of the script naming it
		SSubScript subScript = hal.getListSSubScripts().get(0);
		assertEquals("Drivers/HAL", subScript.getSrcPath());
		assertEquals("HAL_Driver", subScript.getDestPath());
		assertEquals("firmware", subScript.getFrom());
		assertEquals("libraries", subScript.getTo());
		assertEquals(Arrays.asList("HAL_SUB"), subScript.getListSymbols());
		// The excluded path joins the subscript's dest with the inner file's dest using the OS
		// separator, giving HAL_Driver/Src/hal.c on a '/' system.
		assertEquals(Arrays.asList("HAL_Driver" + File.separator + "Src" + File.separator + "hal.c"), subScript.getExcluded());
		// A component's full symbol list has its own symbols first, then its sub scripts'.
		assertEquals(Arrays.asList("USE_HAL_DRIVER", "HAL_SUB"), hal.getListAllSymbols());
	}
}
