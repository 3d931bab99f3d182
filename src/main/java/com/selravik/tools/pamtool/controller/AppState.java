package com.selravik.tools.pamtool.controller;

/**
 * This enum represents all the states that might exist on the application
 * 
 *
 */
public enum AppState {
	/**
	 * The state the program is in the begining
	 */
	START,
	/**
	 * The state the program is in when an error is produced initializing
	 */
	INIT_FAILED,
	/** The state the program is in when an error is produced during the
	 * updating proccess
	 */
	UPD_FAILED,
	/** The state the program is in after an error has been solved
	 */
	STOP,
	/** This state is after the INIT_FAILED or UPD_FAILED showDialog has been solved
	 */
	STOP_FAILED,
	/** The state the program is in when a firmware update is being executed
	 * 
	 */
	UPDATING,
	/**
	 * The state the program is in when an update has finalized
	 * 
	 */
	UPD_FINISHED,
	/** The state the program is in when a start logging signal has been received
	 * (See {@link com.selravik.tools.pamtool.controller.Controller Controller})
	 */
	LOGGING,
	/** The state the program is in when a stop logging signal has been received
	 * (See {@link com.selravik.tools.pamtool.controller.Controller Controller})
	 */
	STOP_LOGGING;
}
