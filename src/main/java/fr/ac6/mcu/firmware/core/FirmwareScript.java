package fr.ac6.mcu.firmware.core;

import fr.ac6.mcu.firmware.MCUFirmwarePlugin;
import fr.ac6.mcu.firmware.core.script.AbstractSFile;
import fr.ac6.mcu.firmware.core.script.Component;
import fr.ac6.mcu.firmware.core.script.ISFile;
import fr.ac6.mcu.firmware.core.script.SRemove;
import fr.ac6.mcu.firmware.core.script.SSubScript;
import fr.ac6.mcu.firmware.core.script.Startup;
import fr.ac6.mcu.utils.files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Startups and components read from a firmware script. The populate methods copy, remove and run
 * sub-scripts into an application project and/or a libraries project. Each method picks items by
 * the component filter and the getTo() destination.
 */
public class FirmwareScript 
{	
	
	/**
	 * A built-in startup file ending with this name makes populateProject remove SYSMEM_CFILE from
	 * the project before the copy.
	 */
	public static final String SYSCALLS_CFILE = "syscalls.c";
	public static final String SYSMEM_CFILE = "sysmem.c";
	
	/** Script file */
	private File scriptFile;
	/** Array of all found startups in the script */
	private ArrayList<Startup> listStartups;
	/** Array of all found components in the script */
	private ArrayList<Component> listComponents;
	
	public FirmwareScript(File scriptFile)
	{
		setFile(scriptFile);
		listStartups = new ArrayList<Startup>();
		listComponents = new ArrayList<Component>();
	}
	
	/**
	 * Leaves scriptFile null until setFile is called; both lists start empty.
	 */
	public FirmwareScript()
	{
		listStartups = new ArrayList<Startup>();
		listComponents = new ArrayList<Component>();
	}
	
	public ArrayList<Startup> getListStartups() {
		return listStartups;
	}

	/**
	 * The list is stored as given, not copied, so later changes by the caller show up here.
	 */
	public void setListStartups(ArrayList<Startup> listStartups) {
		this.listStartups = listStartups;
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
	 * Populate a project (+ libraries)
	 * Import, copy or define all symbols
	 * @param firmwareLoc
	 * @param additionnalLoc
	 * @param proj
	 * @param libProj
	 */
	public void populateAll(String firmwareLoc, String[] additionnalLoc, IProject proj, IProject libProj) 
	{
		/** For all startups in the script */
		for(Startup startup : getListStartups())
		{
			/** For all startups file in each startup */
			for(ISFile isfile : startup.getListISFile())
			{
				/** If file is destined to project */
				IProject destProj = libProj;
				// Anything whose getTo() is not TO_PROJECT goes to the libraries project,
				// including unknown values. getTo() and getFrom() must not be null, since equals
				// is called on their result.
				if( isfile.getTo().equals(ISFile.TO_PROJECT))
					destProj = proj;
				/** If file is from builtin folder */
				if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
				{
					/** Process from built-in folder */
					isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
				}
				else
				{
					/** Process from  firmware folder */
					isfile.processCopy(new File(firmwareLoc), destProj);
				}
			}
		}
		
		/** For all components in the script */
		for(Component component : getListComponents())
		{
			/* Process all sub scripts dependencies */
			for(SSubScript subScript : component.getListSSubScripts())
			{
				// Per component the order is sub-scripts, directories, removes, files, templates.
				// Removes run after directory copies and before file copies, so a remove can drop
				// something a directory brought in but never a file copied by a later tag.
				IProject destProj = libProj;
				if( subScript.getTo().equals(ISFile.TO_PROJECT))
					destProj = proj;
				/** If sub script is from builtin folder */
				if(subScript.getFrom().equals(ISFile.FROM_BUILTIN))
				{
					/** Process sub script parsing from built-in folder */
					subScript.processScript(getBuiltinLocations(additionnalLoc), additionnalLoc, destProj);
				}
				else
				{
					/** Process sub script parsing from  firmware folder */
					subScript.processScript(new File(firmwareLoc), additionnalLoc, destProj);
				}
			}
			
			/** For all directories tags in each component */
			for(ISFile isfile : component.getListSDirectories())
			{
				/** If file is destined to project */
				IProject destProj = libProj;
				if( isfile.getTo().equals(ISFile.TO_PROJECT))
					destProj = proj;
				/** If directory is from builtin folder */
				if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
				{
					/** Process from built-in folder */
					isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
				}
				else
				{
					/** Process from  firmware folder */
					isfile.processCopy(new File(firmwareLoc), destProj);
				}
			}
			
			/* Remove file from libraries or project */
			for(SRemove rem : component.getListSRemoves())
			{
				// A remove whose getFrom() matches neither FROM_LIB nor FROM_PROJECT is ignored.
				if(rem.getFrom().equals(SRemove.FROM_LIB))
					rem.processRemove(libProj);
				else if(rem.getFrom().equals(SRemove.FROM_PROJECT))
					rem.processRemove(proj);
			}
			
			/** For all file tags in each component */
			for(ISFile isfile : component.getListSFiles())
			{
				/** If file is destined to project */
				IProject destProj = libProj;
				if( isfile.getTo().equals(ISFile.TO_PROJECT))
					destProj = proj;
				/** If file is from builtin folder */
				if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
				{
					/** Process from built-in folder */
					isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
				}
				else
				{
					/** Process from  firmware folder */
					isfile.processCopy(new File(firmwareLoc), destProj);
				}
			}
			
			/** For all template tags in each component */
			for(ISFile isfile : component.getListSTemplates())
			{
				/** If file is destined to project */
				IProject destProj = libProj;
				if( isfile.getTo().equals(ISFile.TO_PROJECT))
					destProj = proj;
				/** If file is from builtin folder */
				if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
				{
					/** Process from built-in folder */
					isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
				}
				else
				{
					/** Process from  firmware folder */
					isfile.processCopy(new File(firmwareLoc), destProj);
				}
			}
		}
	}
	
	/** 
	 * Populate a project in "manual" mode
	 * Import, copy or define symbols defined in script
	 * @param firmwareLoc
	 * @param additionnalLoc
	 * @param listCompToPopulate
	 * @param proj
	 */
	public void populateProject(String firmwareLoc, String[] additionnalLoc, ArrayList<String> listCompToPopulate, IProject proj) 
	{
		/** Project is here */
		IProject destProj = proj;
		
		/** For all startups in the script */
		for(Startup startup : getListStartups())
		{
			/** For all startups file in each startup */
			for(ISFile isfile : startup.getListISFile())
			{
				/** If file is destined to project */
				if( isfile.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If file is from builtin folder */
					if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						// Only this method does this. populateAll and populateBareProject copy a
						// built-in syscalls.c without removing sysmem.c first. The removal must
						// come before the copy.
						if(isfile.getDestPath().endsWith(SYSCALLS_CFILE))
						{
							FileUtils.removeFileInProject(destProj, SYSMEM_CFILE);
						}
						/** Process from built-in folder */
						isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
					}
					else
					{
						/** Process from  firmware folder */
						isfile.processCopy(new File(firmwareLoc), destProj);
					}
				}
			}
		}
		
		/** For all components in the script */
		for(Component component : getListComponents())
		{
			/** Skip components that are neither listed nor automatically added */
			if( !listCompToPopulate.contains(component.getName()) && !component.isAuto())
				continue;
			
			/** For all sub scripts tags in each component */
			for(SSubScript subScript : component.getListSSubScripts())
			{
				/** If sub script is destined to project */
				if( subScript.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If sub script is from builtin folder */
					if(subScript.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						subScript.processScript(getBuiltinLocations(additionnalLoc), additionnalLoc, destProj);
					}
					else
					{
						/** Process from  firmware folder */
						subScript.processScript(new File(firmwareLoc), additionnalLoc, destProj);
					}
				}
			}
			
			/** For all directories tags in each component */
			for(ISFile isfile : component.getListSDirectories())
			{
				/** If directory is destined to project */
				if( isfile.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If directory is from builtin folder */
					if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
					}
					else
					{
						/** Process from  firmware folder */
						isfile.processCopy(new File(firmwareLoc), destProj);
					}
				}
			}
			
			/* Remove symbol dependent file from project */
			for(SRemove rem : component.getListSRemoves())
			{
				/** Project is here */
				if(rem.getFrom().equals(SRemove.FROM_PROJECT))
					rem.processRemove(proj);
			}
			
			/** For all file tags in each component */
			for(ISFile isfile : component.getListSFiles())
			{
				/** If file is destined to project */
				if( isfile.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If file is from builtin folder */
					if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
					}
					else
					{
						/** Process from  firmware folder */
						isfile.processCopy(new File(firmwareLoc), destProj);
					}
				}
			}
			
			/** For all template tags in each component */
			for(ISFile isfile : component.getListSTemplates())
			{
				/** If template is destined to project */
				if( isfile.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If template is from builtin folder */
					if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
					}
					else
					{
						/** Process from  firmware folder */
						isfile.processCopy(new File(firmwareLoc), destProj);
					}
				}
			}
		}
	}

	/** 
	 * Populate a bare project in "manual" mode
	 * Import, copy or define symbols AUTO only
	 * @param firmwareLoc
	 * @param additionnalLoc
	 * @param proj
	 */
	public void populateBareProject(String firmwareLoc, String[] additionnalLoc, IProject proj) 
	{
		/** Project is here */
		IProject destProj = proj;
		
		/** For all startups in the script */
		for(Startup startup : getListStartups())
		{
			/** For all startups file in each startup */
			for(ISFile isfile : startup.getListISFile())
			{
				/** If file is destined to project */
				if( isfile.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If file is from builtin folder */
					if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
					}
					else
					{
						/** Process from  firmware folder */
						isfile.processCopy(new File(firmwareLoc), destProj);
					}
				}
			}
		}
		
		/** For all components in the script */
		for(Component component : getListComponents())
		{
			/** Skip components that are not automatically added */
			if( !component.isAuto())
				continue;
			
			/** For all sub scripts tags in each component */
			for(SSubScript subScript : component.getListSSubScripts())
			{
				/** If sub script is destined to project */
				if( subScript.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If sub script is from builtin folder */
					if(subScript.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						subScript.processScript(getBuiltinLocations(additionnalLoc), additionnalLoc, destProj);
					}
					else
					{
						/** Process from  firmware folder */
						subScript.processScript(new File(firmwareLoc), additionnalLoc, destProj);
					}
				}
			}
			
			/** For all directories tags in each component */
			for(ISFile isfile : component.getListSDirectories())
			{
				/** If directory is destined to project */
				if( isfile.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If directory is from builtin folder */
					if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
					}
					else
					{
						/** Process from  firmware folder */
						isfile.processCopy(new File(firmwareLoc), destProj);
					}
				}
			}
			
			/* Remove symbol dependent file from project */
			for(SRemove rem : component.getListSRemoves())
			{
				/** Project is here */
				if(rem.getFrom().equals(SRemove.FROM_PROJECT))
					rem.processRemove(proj);
			}
			
			/** For all file tags in each component */
			for(ISFile isfile : component.getListSFiles())
			{
				/** If file is destined to project */
				if( isfile.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If file is from builtin folder */
					if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
					}
					else
					{
						/** Process from  firmware folder */
						isfile.processCopy(new File(firmwareLoc), destProj);
					}
				}
			}
			
			/** For all template tags in each component */
			for(ISFile isfile : component.getListSTemplates())
			{
				/** If template is destined to project */
				if( isfile.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If template is from builtin folder */
					if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
					}
					else
					{
						/** Process from  firmware folder */
						isfile.processCopy(new File(firmwareLoc), destProj);
					}
				}
			}
		}
	}
	
	/** 
	 * Populate libraries
	 * Import, copy or define symbols manually
	 * @param firmwareLoc
	 * @param additionnalLoc
	 * @param listCompToPopulate
	 * @param libProj
	 */
	public void populateLibrary(String firmwareLoc, String[] additionnalLoc, ArrayList<String> listCompToPopulate, IProject libProj) 
	{		
		/** For all components in the script */
		for(Component component : getListComponents())
		{
			/** Skip components that are neither listed nor automatically added */
			if( ! listCompToPopulate.contains(component.getName()) &&
					! component.isAuto())
				continue;
			
			/** For all sub scripts tags in each component */
			for(SSubScript subScript : component.getListSSubScripts())
			{
				/** If sub script is destined to libraries */
				IProject destProj = libProj;
				// Inverse of populateProject's test: this takes every item not aimed at
				// TO_PROJECT, with the same component filter. Calling both covers each item of a
				// selected component once. destProj is always libProj here.
				if( !subScript.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If sub script is from builtin folder */
					if(subScript.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						subScript.processScript(getBuiltinLocations(additionnalLoc), additionnalLoc, destProj);
					}
					else
					{
						/** Process from firmware folder */
						subScript.processScript(new File(firmwareLoc), additionnalLoc, destProj);
					}
				}
			}
			
			/** For all directories tags in each component */
			for(ISFile isfile : component.getListSDirectories())
			{
				/** If directory is destined to libraries */
				IProject destProj = libProj;
				// Same rule as for sub-scripts: only items whose destination is not TO_PROJECT are
				// copied into libProj.
				if( !isfile.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If directory is from builtin folder */
					if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
					}
					else
					{
						/** Process from  firmware folder */
						isfile.processCopy(new File(firmwareLoc), destProj);
					}
				}
			}
			
			/* Remove symbol dependent file from libraries */
			for(SRemove rem : component.getListSRemoves())
			{
				// Only FROM_LIB removes apply here; FROM_PROJECT removes are left to the project
				// methods.
				if(rem.getFrom().equals(SRemove.FROM_LIB))
					rem.processRemove(libProj);
			}
			
			/** For all file tags in each component */
			for(ISFile isfile : component.getListSFiles())
			{
				/** If file is destined to libraries */
				IProject destProj = libProj;
				if( !isfile.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If file is from builtin folder */
					if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
					}
					else
					{
						/** Process from  firmware folder */
						isfile.processCopy(new File(firmwareLoc), destProj);
					}
				}
			}
			
			/** For all template tags in each component */
			for(ISFile isfile : component.getListSTemplates())
			{
				/** If template is destined to libraries */
				IProject destProj = libProj;
				if( !isfile.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If template is from builtin folder */
					if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
					}
					else
					{
						/** Process from  firmware folder */
						isfile.processCopy(new File(firmwareLoc), destProj);
					}
				}
			}
		}
	}
	
	/** 
	 * Populate auto libraries
	 * @param firmwareLoc
	 * @param additionnalLoc
	 * @param libProj
	 */
	public void populateAutoLibrary(String firmwareLoc, String[] additionnalLoc, IProject libProj) 
	{		
		/** For all components in the script */
		for(Component component : getListComponents())
		{
			/** If component is not automatically added */
			if( !component.isAuto())
				continue;
			
			/** For all sub scripts tags in each component */
			for(SSubScript subScript : component.getListSSubScripts())
			{
				/** If sub script is destined to libraries */
				IProject destProj = libProj;
				// Same routing as populateLibrary, but only auto components are taken; the name
				// list plays no part.
				if( !subScript.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If sub script is from builtin folder */
					if(subScript.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						subScript.processScript(getBuiltinLocations(additionnalLoc), additionnalLoc, destProj);
					}
					else
					{
						/** Process from firmware folder */
						subScript.processScript(new File(firmwareLoc), additionnalLoc, destProj);
					}
				}
			}
			
			/** For all directories tags in each component */
			for(ISFile isfile : component.getListSDirectories())
			{
				/** If directory is destined to libraries */
				IProject destProj = libProj;
				if( !isfile.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If directory is from builtin folder */
					if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
					}
					else
					{
						/** Process from  firmware folder */
						isfile.processCopy(new File(firmwareLoc), destProj);
					}
				}
			}
			
			/* Remove symbol dependent file from libraries */
			for(SRemove rem : component.getListSRemoves())
			{
				if(rem.getFrom().equals(SRemove.FROM_LIB))
					rem.processRemove(libProj);
			}
			
			/** For all file tags in each component */
			for(ISFile isfile : component.getListSFiles())
			{
				/** If file is destined to libraries */
				IProject destProj = libProj;
				if( !isfile.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If file is from builtin folder */
					if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
					}
					else
					{
						/** Process from  firmware folder */
						isfile.processCopy(new File(firmwareLoc), destProj);
					}
				}
			}
			
			/** For all template tags in each component */
			for(ISFile isfile : component.getListSTemplates())
			{
				/** If template is destined to libraries */
				IProject destProj = libProj;
				if( !isfile.getTo().equals(ISFile.TO_PROJECT))
				{
					/** If template is from builtin folder */
					if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
					{
						/** Process from built-in folder */
						isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
					}
					else
					{
						/** Process from  firmware folder */
						isfile.processCopy(new File(firmwareLoc), destProj);
					}
				}
			}
		}
	}
	
	/** 
	 * Add a library
	 * Add library for all the components named in the array listCompToPopulate
	 * Import, copy or define symbols defined in script
	 * @param firmwareLoc
	 * @param additionnalLoc
	 * @param listCompToPopulate Names of the components to add
	 * @param libProj Libraries project
	 */
	public void populateAddLibrary(String firmwareLoc, String[] additionnalLoc, ArrayList<String> listCompToPopulate, IProject libProj) 
	{
		/** For all components in the script */
		for(Component component : getListComponents())
		{				
			/** If component is one of listed components */
			if( listCompToPopulate.contains(component.getName()))
			{
									
				/** For all sub scripts tags in each component */
				for(SSubScript subScript : component.getListSSubScripts())
				{
					/** If sub script is destined to libraries */
					IProject destProj = libProj;
					// Unlike populateLibrary, auto components are not added unless their name is
					// listed. A listed name that matches no component is silently ignored.
					if( !subScript.getTo().equals(ISFile.TO_PROJECT))
					{
						/** If sub script is from builtin folder */
						if(subScript.getFrom().equals(ISFile.FROM_BUILTIN))
						{
							/** Process from built-in folder */
							subScript.processScript(getBuiltinLocations(additionnalLoc), additionnalLoc, destProj);
						}
						else
						{
							/** Process from  firmware folder */
							subScript.processScript(new File(firmwareLoc), additionnalLoc, destProj);
						}
					}
				}
				
				/** For all directories tags in each component */
				for(ISFile isfile : component.getListSDirectories())
				{
					/** If directory is destined to libraries */
					IProject destProj = libProj;
					if( !isfile.getTo().equals(ISFile.TO_PROJECT))
					{
						/** If directory is from builtin folder */
						if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
						{
							/** Process from built-in folder */
							isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
						}
						else
						{
							/** Process from  firmware folder */
							isfile.processCopy(new File(firmwareLoc), destProj);
						}
					}
				}
				
				/* Remove symbol dependent file from libraries */
				for(SRemove rem : component.getListSRemoves())
				{
					// Only FROM_LIB removes apply, after directory copies and before file copies,
					// as in the other populate methods.
					if(rem.getFrom().equals(SRemove.FROM_LIB))
						rem.processRemove(libProj);
				}
				
				/** For all file tags in each component */
				for(ISFile isfile : component.getListSFiles())
				{
					/** If file is destined to libraries */
					IProject destProj = libProj;
					if( !isfile.getTo().equals(ISFile.TO_PROJECT))
					{
						/** If file is from builtin folder */
						if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
						{
							/** Process from built-in folder */
							isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
						}
						else
						{
							/** Process from  firmware folder */
							isfile.processCopy(new File(firmwareLoc), destProj);
						}
					}
				}
								
				/** For all template tags in each component */
				for(ISFile isfile : component.getListSTemplates())
				{
					/** If template is destined to libraries */
					IProject destProj = libProj;
					if( !isfile.getTo().equals(ISFile.TO_PROJECT))
					{
						/** If template is from builtin folder */
						if(isfile.getFrom().equals(ISFile.FROM_BUILTIN))
						{
							/** Process from built-in folder */
							isfile.processCopy(getBuiltinLocations(additionnalLoc), destProj);
						}
						else
						{
							/** Process from  firmware folder */
							isfile.processCopy(new File(firmwareLoc), destProj);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Get list of symbols of automatically added components
	 * @return
	 */
	public ArrayList<String> getListAutoSymbols()
	{
		// Collects getListSymbols() of auto components, while getListCompSymbols uses
		// getListAllSymbols(). Duplicates across components are kept, and the result is empty if
		// no component is auto.
		ArrayList<String> listAutoSymbols = new ArrayList<String>();
		
		/** For all components in the script */
		for(Component component : getListComponents())
		{
			if(component.isAuto())
			{
				/** Add component symbols in listAutoSymbols */
				listAutoSymbols.addAll(component.getListSymbols());
			}
		}
		return listAutoSymbols;
	}

	/**
	 * Get list of all symbols of the components named in listCompToPopulate
	 * @param listCompToPopulate
	 * @return
	 */
	public ArrayList<String> getListCompSymbols(ArrayList<String> listCompToPopulate)
	{
		// Only components whose name is listed; auto components are not added here. Duplicates are
		// kept, and an empty name list gives an empty result.
		ArrayList<String> listUserSymbols = new ArrayList<String>();
		
		/** For all components in the script */
		for(Component component : getListComponents())
		{
			/** If component is one of listed components */
			if( listCompToPopulate.contains(component.getName()))
			{
				/** Add all symbols in listUserSymbols */
				listUserSymbols.addAll(component.getListAllSymbols());
			}
		}
		return listUserSymbols;
	}
	
	@Override
	public String toString()
	{
		// Debug dump of every startup then every component; it uses the fields directly rather
		// than the getters.
		String out = "FIRMWARE SCRIPT : \n";
		/** Display all startups */
		for(Startup startup : listStartups)
			out += startup.toString();
		/** Display all Components */
		for(Component comp : listComponents)
			out += comp.toString();
		/** Return formatted string */
		return out;
	}

	/**
	 * Provides the list of locations to search for sub scripts / files.
	 * Additional locations come first, then the built-in location.
	 * @return
	 */
	private File[] getBuiltinLocations(String[] additionnalLoc)
	{
		/** Get builtin location */
		String builtinLoc = MCUFirmwarePlugin.getBuiltinResourcesLocation();

		// Search order for built-in items: the additional locations first, in the order given,
		// then the built-in one. SubScript uses the reverse order, so the same sources can resolve
		// differently there.
		ArrayList<File> listSrc = new ArrayList<File>();
		
		/** Add all specific locations to main list of customs source folders */
		if(additionnalLoc != null)
		{
			// A null additionnalLoc means only the built-in location is searched, so the array
			// never comes back empty.
			for(String loc : additionnalLoc)
			{
				listSrc.add(new File(loc));
			}
		}
		
		/** Then, add built-in location to main list of customs source folders */
		listSrc.add(new File(builtinLoc));

		return listSrc.toArray(new File[listSrc.size()]);
	}
	
	/**
	 * Get all excluded directories / files in tags
	 * Sort entries in HashMap Project / libraries
	 * @param proj
	 * @param libProj
	 * @param listCompToPopulate
	 * @return 
	 * @throws CoreException 
	 */
	public Map<IProject, ArrayList<IResource>> getExcluded(IProject proj, IProject libProj, ArrayList<String> listCompToPopulate) throws CoreException 
	{
		// Keys are the two projects. If proj and libProj are equal, the second put replaces the
		// first list and all exclusions share one list.
		Map<IProject, ArrayList<IResource>> mapExcludes = new HashMap<IProject, ArrayList<IResource>>();
		
		// Both keys are set up front so mapExcludes.get(destProj) below never returns null,
		// whichever destination an item has.
		mapExcludes.put(proj, new ArrayList<IResource>());
		mapExcludes.put(libProj, new ArrayList<IResource>());
		
		/** For all components in the script */
		for(Component component : getListComponents())
		{
			/** Skip components that are neither listed nor automatically added */
			if( ! listCompToPopulate.contains(component.getName()) &&
					! component.isAuto())
				continue;
			
			/** For all directories tags in each component */
			for(AbstractSFile isfile : component.getListSDirectories())
			{
				/* Get destination project */
				IProject destProj = libProj;
				if( isfile.getTo().equals(ISFile.TO_PROJECT))
					destProj = proj;

				/* If is excluded */
				if( isfile.isExcluded())
				{
					// Directory exclusions resolve as folders and file exclusions as files. Both
					// use the OS-specific destination path relative to the destination project.
					mapExcludes.get(destProj).add(destProj.getFolder(isfile.getOSDestPath())) ;
				}
			}
			
			/** For all file tags in each component */
			for(AbstractSFile isfile : component.getListSFiles())
			{
				/* Get destination project */
				IProject destProj = libProj;
				if( isfile.getTo().equals(ISFile.TO_PROJECT))
					destProj = proj;

				/* If is excluded */
				if( isfile.isExcluded())
				{
					mapExcludes.get(destProj).add(destProj.getFile(isfile.getOSDestPath())) ;
				}
			}
			
			/** For all sub scripts tags in each component */
			for(SSubScript subScript : component.getListSSubScripts())
			{	
				/* Get destination project */
				IProject destProj = libProj;
				// Sub-script exclusions are not filtered by isExcluded() here. Each path from
				// getExcluded() is taken as a file relative to the sub-script's destination
				// project.
				if( subScript.getTo().equals(ISFile.TO_PROJECT))
					destProj = proj;

				for(String relativePath : subScript.getExcluded())
				{
					// Directories listed inside a sub-script are still added via getFile, never
					// getFolder.
					mapExcludes.get(destProj).add(destProj.getFile(relativePath));
				}
			}
		}
		return mapExcludes;
	}

	public File getFile() {
		return scriptFile;
	}

	public void setFile(File scriptFile) {
		this.scriptFile = scriptFile;
	}
	
}
