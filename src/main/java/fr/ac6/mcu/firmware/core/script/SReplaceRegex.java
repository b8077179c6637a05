package fr.ac6.mcu.firmware.core.script;

public class SReplaceRegex extends SReplace {
	
	public SReplaceRegex (String search, String replace) {
		super(search, replace);
	}
	
	/**
	 * Replaces every match of the regular expression, the replacement may use $1 groups
	 */
	public String processRemplaceRegex(String contents) {
		return contents.replaceAll(search, replace);
	}

}
