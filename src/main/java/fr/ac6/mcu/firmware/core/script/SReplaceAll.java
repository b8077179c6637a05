package fr.ac6.mcu.firmware.core.script;

public class SReplaceAll extends SReplace {
	
	public SReplaceAll (String search, String replace) {
		super(search, replace);
	}
	
	/**
	 * Replaces every occurrence of the search string
	 */
	public String processRemplaceAll(String contents) {
		return contents.replace(search, replace);
	}

}
