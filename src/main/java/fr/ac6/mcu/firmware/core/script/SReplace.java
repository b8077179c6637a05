/*
 * Rewrites only the first occurrence of a search string in given text, returning unmatched text
 * unchanged.
 */
package fr.ac6.mcu.firmware.core.script;

public class SReplace {
	
	protected String search;
	protected String replace;
	
	public SReplace (String search, String replace) {
		this.search = search;
		this.replace = replace;
	}
	
	/**
	 * Replaces the first occurrence of the search string
	 */
	public String processRemplace(String contents) {
		int index = contents.indexOf(search);
		if (index < 0) {
			return contents;
		}
		// E.g. search "ab", replace "X": "cabab" gives "c" + "X" + "ab", that is "cXab".
		return contents.substring(0, index) + replace + contents.substring(index + search.length());
	}

}
