/*
 * Groups the entries of one script component: files, directories and templates to copy, paths to
 * remove, symbols, and nested sub-scripts, plus a name and a mode string. Getters hand out the
 * live lists, so callers add entries to them directly. getListISFile and getListAllSymbols build
 * fresh combined lists for processing.
 */
package fr.ac6.mcu.firmware.core.script;

import java.util.ArrayList;

public class Component {
	
	/**
	 * isAuto and isUser compare the mode exactly and case-sensitively, so a mode matching neither
	 * string makes both return false.
	 */
	private static String AUTO_MODE = "auto";
	private static String USER_MODE = "user";
	
	
	private String name;
	private String mode;
	
	private ArrayList<SFile> listSFiles;
	private ArrayList<SDirectory> listSDirectories;
	private ArrayList<SRemove> listSRemoves;
	private ArrayList<String> listSymbols;
	private ArrayList<SSubScript> listSSubScripts;
	private ArrayList<STemplate> listSTemplates;
	
	public Component () {
		listSFiles = new ArrayList<SFile> ();
		listSDirectories = new ArrayList<SDirectory>();
		listSRemoves = new ArrayList<SRemove>();
		listSymbols = new ArrayList<String>();
		listSSubScripts = new ArrayList<SSubScript>();
		listSTemplates = new ArrayList<STemplate>();
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the mode
	 */
	public String getMode() {
		return mode;
	}
	/**
	 * @param mode the mode to set
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}
	public ArrayList<SFile> getListSFiles() {
		return listSFiles;
	}

	public void setListSFiles(ArrayList<SFile> listSFiles) {
		this.listSFiles = listSFiles;
	}

	public ArrayList<SDirectory> getListSDirectories() {
		return listSDirectories;
	}

	public void setListSDirectories(ArrayList<SDirectory> listSDirectories) {
		this.listSDirectories = listSDirectories;
	}
	
	public ArrayList<STemplate> getListSTemplates() {
		return listSTemplates;
	}

	public void setListSTemplates(ArrayList<STemplate> listSTemplates) {
		this.listSTemplates = listSTemplates;
	}

	public ArrayList<SRemove> getListSRemoves() {
		return listSRemoves;
	}

	public void setListSRemoves(ArrayList<SRemove> listSRemoves) {
		this.listSRemoves = listSRemoves;
	}
	
	public ArrayList<String> getListSymbols() {
		return listSymbols;
	}
	
	/**
	 * Copies this component's own symbols first, then appends each sub-script's symbols in list
	 * order. Duplicates are kept and the component's own list is left unchanged. For example, own
	 * symbols [A] with sub-scripts giving [B] and [A] yield [A, B, A].
	 */
	public ArrayList<String> getListAllSymbols() {
		ArrayList<String> listSymb = new ArrayList<String>(getListSymbols());
		for (SSubScript script: getListSSubScripts()) {
			listSymb.addAll(script.getListSymbols());
		}
		return listSymb;
	}

	public void setListSymbols(ArrayList<String> listSymbols) {
		this.listSymbols = listSymbols;
	}

	public ArrayList<SSubScript> getListSSubScripts() {
		return listSSubScripts;
	}

	public void setListSSubScripts(ArrayList<SSubScript> listSSubScripts) {
		this.listSSubScripts = listSSubScripts;
	}

	/**
	 * Collects every copyable entry into a new list in the order files, directories, templates.
	 * Removes and sub-scripts are not part of it.
	 */
	public ArrayList<ISFile> getListISFile() {
		ArrayList<ISFile> listISFile = new ArrayList<ISFile>();
		listISFile.addAll(getListSFiles());
		listISFile.addAll(getListSDirectories());
		listISFile.addAll(getListSTemplates());
		return listISFile;
	}
	
	/**
	 * Prints files, directories and removes only; templates, symbols and sub-scripts are left out.
	 */
	@Override
	public String toString() {
		String out = "Component : \n";
		for (SFile file: listSFiles) {
			out += file.toString() +"\n";
		}
		for (SDirectory dir: listSDirectories) {
			out += dir.toString() +"\n";
		}
		for (SRemove rem: listSRemoves) {
			out += rem.toString() +"\n";
		}
		return out;
	}
	
	public boolean isAuto() {
		return getMode().equals(AUTO_MODE);
	}
	
	public boolean isUser() {
		return getMode().equals(USER_MODE);
	}

}
