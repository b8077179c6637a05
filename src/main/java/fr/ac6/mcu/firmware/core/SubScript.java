package fr.ac6.mcu.firmware.core;

import fr.ac6.mcu.firmware.MCUFirmwarePlugin;
import fr.ac6.mcu.firmware.core.script.AbstractSFile;
import fr.ac6.mcu.firmware.core.script.Component;
import fr.ac6.mcu.firmware.core.script.ISFile;
import fr.ac6.mcu.firmware.core.script.SRemove;
import fr.ac6.mcu.firmware.core.script.SSubScript;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.resources.IResource;

/**
 * A sub-script's components, applied to one target resource with no project/library split and no
 * startups. Template tags are not processed here.
 */
public class SubScript 
{
	/** Script file */
	private File scriptFile;
	/** Array of all Components found in the script */
	private ArrayList<Component> listComponents;
	
	public SubScript(File scriptFile)
	{
		setFile(scriptFile);
		listComponents = new ArrayList<Component>();
	}
	
	/**
	 * Leaves scriptFile null until setFile is called.
	 */
	public SubScript()
	{	
		listComponents = new ArrayList<Component>();
	}

	public File getFile() 
	{
		return scriptFile;
	}

	public void setFile(File scriptFile) 
	{
		this.scriptFile = scriptFile;
	}

	public ArrayList<Component> getListComponents() 
	{
		return listComponents;
	}

	public void setListComponents(ArrayList<Component> listComponents) 
	{
		this.listComponents = listComponents;
	}
	
	/**
	 * Order per component is sub-scripts, directories, removes, files, matching FirmwareScript.
	 * Non-built-in items resolve against source rather than a firmware location. getTo() is never
	 * checked, so every item lands in resource.
	 */
	public void populate(String source, String[] additionnalLoc, IResource resource)
	{
		/** For all components in the script */
		for(Component component : getListComponents())
		{
			/** For all sub scripts tags in each component */
			for(SSubScript subScript : component.getListSSubScripts())
			{
				/** If sub script is from builtin folder */
				if(subScript.getFrom().equals(ISFile.FROM_BUILTIN))
				{
					/** Process from built-in folder */
					subScript.processScript(getBuiltinLocations(additionnalLoc), additionnalLoc, resource);
				}
				else
				{
					/** Process from source folder */
					subScript.processScript(new File(source), additionnalLoc, resource);
				}
			}
			
			/** For all directories tags in each component */
			for(ISFile isfile : component.getListSDirectories())
			{
				/** If file is from builtin folder */
				if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
				{
					/** Process from built-in folder */
					isfile.processCopy(getBuiltinLocations(additionnalLoc), resource);
				}
				else
				{
					/** Process from source folder */
					isfile.processCopy(new File(source), resource);
				}
			}
			
			/** File removes */
			for(SRemove rem : component.getListSRemoves())
			{
				// Every remove is applied to resource, whatever its getFrom() value.
				rem.processRemove(resource);
			}
			
			/** For all file tags in each component */
			for(ISFile isfile : component.getListSFiles())
			{
				/** If file is from builtin folder */
				if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
				{
					/** Process from built-in folder */
					isfile.processCopy(getBuiltinLocations(additionnalLoc), resource);
				}
				else
				{
					/** Process from source folder */
					isfile.processCopy(new File(source), resource);
				}
			}
		}
	}

	/**
	 * Provides the list of locations to search for sub scripts / files.
	 * The built-in location comes first, then the additional locations.
	 * @return
	 */
	private File[] getBuiltinLocations(String[] additionnalLoc)
	{
		/** Get builtin location */
		String builtinLoc = MCUFirmwarePlugin.getBuiltinResourcesLocation();

		// Built-in location first, then the additional ones: the reverse of
		// FirmwareScript.getBuiltinLocations. A null additionnalLoc leaves only the built-in
		// location.
		ArrayList<File> listSrc = new ArrayList<File>();
		
		/** Add built-in location to main list of customs source folders */
		listSrc.add(new File(builtinLoc));
		
		/** Then, add all specific locations to main list of customs source folders */
		if(additionnalLoc != null)
		{
			for(String loc : additionnalLoc)
			{
				listSrc.add(new File(loc));
			}
		}
		
		return listSrc.toArray(new File[listSrc.size()]);
	}

	/**
	 * Provides the list of all excluded file / directory elements
	 * @return
	 */
	public ArrayList<String> getListExcluded() 
	{
		// Paths are returned as OS-specific destination strings, relative to the target the caller
		// applies them to. Nested sub-script exclusions are appended as-is, and nothing is
		// deduplicated.
		ArrayList<String> listExcluded = new ArrayList<String>();
		
		/** For all components in the script */
		for(Component component : getListComponents())
		{
			/** For all directories tags in each component */
			for(AbstractSFile isfile : component.getListSDirectories())
			{
				/** If directory is excluded */
				if( isfile.isExcluded())
				{
					/** Add directory to listExcluded */
					listExcluded.add(isfile.getOSDestPath());
				}
			}
			
			/** For all file tags in each component */
			for(AbstractSFile isfile : component.getListSFiles())
			{
				/** If file is excluded */
				if( isfile.isExcluded())
				{
					/** Add file to listExcluded */
					listExcluded.add(isfile.getOSDestPath());
				}
			}
			
			/** For all sub scripts tags in each component */
			for(SSubScript subScript : component.getListSSubScripts())
			{
				listExcluded.addAll(subScript.getExcluded());
			}
		}
		
		return listExcluded;
	}

	/**
	 * Get list of all symbols
	 * @return
	 */
	public ArrayList<String> getListSymbols()
	{
		// Uses getListAllSymbols() for every component; there is no auto or name filter here.
		// Duplicates are kept.
		ArrayList<String> listSymbols = new ArrayList<String>();
		
		/** For all components in the script */
		for(Component component : getListComponents())
		{
			/** Add all symbols in listSymbols */
			listSymbols.addAll(component.getListAllSymbols());
		}
		return listSymbols;
	}
	
}
