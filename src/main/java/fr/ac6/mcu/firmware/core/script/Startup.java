/*
 * Holds a startup's file entries in a list that callers fill through the getter; toString prints a
 * header then one entry per line.
 */
package fr.ac6.mcu.firmware.core.script;

import java.util.ArrayList;

public class Startup {
	
	private ArrayList<ISFile> listISFile;
	
	public Startup () {
		listISFile = new ArrayList<ISFile>();
	}
	
	public ArrayList<ISFile> getListISFile() {
		return listISFile;
	}
	
	@Override
	public String toString() {
		String out = "Startup : \n";
		for (ISFile file: listISFile) {
			out += file.toString() +"\n";
		}
		return out;
	}

}
