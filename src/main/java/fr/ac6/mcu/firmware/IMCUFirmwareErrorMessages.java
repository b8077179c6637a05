/*
 * Holds fixed title and message strings describing failures when sub scripts are opened, parsed or
 * processed, and when files or folders are copied from the firmware.
 */
package fr.ac6.mcu.firmware;

/**
 * Fields declared in an interface are implicitly public, static and final, so each string here is
 * a shared compile-time constant.
 */
public interface IMCUFirmwareErrorMessages 
{
	/** Messages **/
	String ERROR_PARSE_SCRIPT_TITLE			= "Error on sub script parsing";
	String ERROR_OPEN_SCRIPT_MESSAGE		= "Cannot open the sub script file";
	String ERROR_SYNTAX_SCRIPT_MESSAGE		= "Syntax error while parsing the sub script";
	String ERROR_PARSE_SCRIPT_MESSAGE		= "Cannot parse a sub script";
	
	String ERROR_PROCESS_FILE_TITLE			= "Error while copying file from firmware";
	String ERROR_PROCESS_FILE_NOTFOUND_MESSAGE	= "Cannot find the source file in the firmware";
	String ERROR_PROCESS_FILE_OPEN_MESSAGE	= "Cannot open the source file in the firmware";
	
	/**
	 * Directory errors add a copy-failure message beyond the not-found and open cases given for
	 * single files.
	 */
	String ERROR_PROCESS_DIRECTORY_TITLE			= "Error while copying directory from firmware";
	String ERROR_PROCESS_DIRECTORY_NOTFOUND_MESSAGE	= "Cannot find the source folder in the firmware";
	String ERROR_PROCESS_DIRECTORY_OPEN_MESSAGE	= "Cannot open the source folder in the firmware";
	String ERROR_PROCESS_DIRECTORY_COPY_MESSAGE	= "The source folder copy has failed";
	
	String ERROR_PROCESS_SCRIPT_TITLE			= "Error on sub script processing";
	String ERROR_PROCESS_SCRIPT_MESSAGE			= "Cannot find the sub script destination";
	
	
}
