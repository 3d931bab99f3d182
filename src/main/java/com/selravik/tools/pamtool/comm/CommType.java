package com.selravik.tools.pamtool.comm;

/**
 * This class represents the different channels the user can select to
 * communicate with the board
 * 
 *
 */
public enum CommType {
	/**
	 * Comunication by serial
	 */
	SERIAL,
	/**
	 * Comunication by CANBUS
	 */
	CANBUS,
	/**
	 * No comunication channel has been selected
	 */
	NONE
}
