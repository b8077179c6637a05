/*
 * Turns a firmware script or sub script XML file into its object model using the standard DOM
 * parser. parseScript builds one Startup per root startup element from its file, directory and
 * template children, then one Component per root component element; parseSubScript reads only the
 * components. parseComponent sorts each component child by tag and hands file, directory and
 * template elements to parseISFile, which also reads their nested replacement or param elements.
 * Each level walks only direct child elements through getChildren, and tags that no case handles
 * are dropped.
 */
package fr.ac6.mcu.firmware.parser;

import fr.ac6.mcu.firmware.core.FirmwareScript;
import fr.ac6.mcu.firmware.core.SubScript;
import fr.ac6.mcu.firmware.core.script.AbstractSFile;
import fr.ac6.mcu.firmware.core.script.Component;
import fr.ac6.mcu.firmware.core.script.ISFile;
import fr.ac6.mcu.firmware.core.script.SDirectory;
import fr.ac6.mcu.firmware.core.script.SFile;
import fr.ac6.mcu.firmware.core.script.SRemove;
import fr.ac6.mcu.firmware.core.script.SReplace;
import fr.ac6.mcu.firmware.core.script.SReplaceAll;
import fr.ac6.mcu.firmware.core.script.SReplaceRegex;
import fr.ac6.mcu.firmware.core.script.SSubScript;
import fr.ac6.mcu.firmware.core.script.STemplate;
import fr.ac6.mcu.firmware.core.script.Startup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a firmware script, or a sub script, into its startups and components
 */
public class ScriptParser {

	/**
	 * Parses a firmware script: its startups and components
	 */
	public static FirmwareScript parseScript(File scriptFile) throws ParserConfigurationException, SAXException, IOException {
		FirmwareScript script = new FirmwareScript(scriptFile);
		Element root = parseRoot(scriptFile);
		// Each child of a startup goes through parseISFile; tags other than file, directory or
		// template come back null and are left out.
		for (Element startupElement : getChildren(root, "startup")) {
			Startup startup = new Startup();
			for (Element element : getChildren(startupElement, null)) {
				ISFile isfile = parseISFile(element);
				if (isfile != null) {
					startup.getListISFile().add(isfile);
				}
			}
			script.getListStartups().add(startup);
		}
		// Components come only from the root's direct children, after all startups.
		for (Element element : getChildren(root, "component")) {
			script.getListComponents().add(parseComponent(scriptFile, element));
		}
		return script;
	}

	/**
	 * Parses a sub script: its components
	 */
	public static SubScript parseSubScript(File scriptFile) throws ParserConfigurationException, SAXException, IOException {
		SubScript subScript = new SubScript(scriptFile);
		// Startup elements in a sub script file are not read.
		for (Element element : getChildren(parseRoot(scriptFile), "component")) {
			subScript.getListComponents().add(parseComponent(scriptFile, element));
		}
		return subScript;
	}

	/**
	 * A new default factory per call, which is not namespace-aware, so tag names are compared as
	 * written, prefix included.
	 */
	private static Element parseRoot(File scriptFile) throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(scriptFile).getDocumentElement();
	}

	/**
	 * @return the child elements of that tag, or all of them when tag is null
	 */
	private static ArrayList<Element> getChildren(Element parent, String tag) {
		ArrayList<Element> listChildren = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Text, comment and other non-element nodes are skipped; a null tag matches every
			// element, which the startup and component loops use to see all children.
			if (node instanceof Element && (tag == null || tag.equals(node.getNodeName()))) {
				listChildren.add((Element) node);
			}
		}
		return listChildren;
	}

	private static Component parseComponent(File scriptFile, Element componentElement) {
		Component component = new Component();
		component.setName(componentElement.getAttribute("name"));
		component.setMode(componentElement.getAttribute("mode"));
		for (Element element : getChildren(componentElement, null)) {
			// Unhandled tags fall through with no effect. For file, directory and template,
			// parseISFile switches on the same tag and returns the type the cast expects.
			switch (element.getTagName()) {
			case "symbol":
				component.getListSymbols().add(element.getAttribute("name"));
				break;
			case "file":
				component.getListSFiles().add((SFile) parseISFile(element));
				break;
			case "directory":
				component.getListSDirectories().add((SDirectory) parseISFile(element));
				break;
			case "template":
				component.getListSTemplates().add((STemplate) parseISFile(element));
				break;
			case "remove":
				component.getListSRemoves().add(new SRemove(element.getAttribute("path"), element.getAttribute("from")));
				break;
			case "subscript":
				// The sub script file is next to the script naming it
				SSubScript subScript = new SSubScript(new File(scriptFile.getParentFile(), element.getAttribute("file")),
						element.getAttribute("src"), element.getAttribute("dest"));
				subScript.setFrom(element.getAttribute("from"));
				subScript.setTo(element.getAttribute("to"));
				component.getListSSubScripts().add(subScript);
				break;
			}
		}
		return component;
	}

	/**
	 * Parses a file, directory or template element
	 * @return null for any other element
	 */
	private static ISFile parseISFile(Element element) {
		String src = element.getAttribute("src");
		String dest = element.getAttribute("dest");
		String from = element.getAttribute("from");
		String to = element.getAttribute("to");
		// DOM getAttribute gives an empty string for a missing attribute, and parseBoolean is true
		// only for a case-insensitive "true", so absent overwrite or exclude mean false; e.g.
		// overwrite="TRUE" gives true.
		boolean overwrite = Boolean.parseBoolean(element.getAttribute("overwrite"));
		AbstractSFile sfile;
		switch (element.getTagName()) {
		case "file":
			SFile file = new SFile(src, dest, from);
			// Replacements go into three lists by kind, each in document order, so their order
			// relative to one another across kinds is not kept here.
			for (Element replace : getChildren(element, "replace")) {
				file.getListSRemplace().add(new SReplace(replace.getAttribute("search"), replace.getAttribute("replace")));
			}
			for (Element replace : getChildren(element, "replaceAll")) {
				file.getListSRemplaceAll().add(new SReplaceAll(replace.getAttribute("search"), replace.getAttribute("replace")));
			}
			for (Element replace : getChildren(element, "replaceRegex")) {
				file.getListSRemplaceRegex().add(new SReplaceRegex(replace.getAttribute("search"), replace.getAttribute("replace")));
			}
			sfile = file;
			break;
		case "directory":
			sfile = new SDirectory(src, dest, from);
			break;
		case "template":
			STemplate template = new STemplate(src, dest);
			template.setFrom(from);
			template.setTo(to);
			template.setOverwrite(overwrite);
			for (Element param : getChildren(element, "param")) {
				template.getTemplateParams().put(param.getAttribute("name"), param.getAttribute("value"));
			}
			// Returning here skips the shared settings below, so templates never read the exclude
			// attribute.
			return template;
		default:
			return null;
		}
		sfile.setTo(to);
		sfile.setExcluded(Boolean.parseBoolean(element.getAttribute("exclude")));
		sfile.setOverwrite(overwrite);
		return sfile;
	}
}
