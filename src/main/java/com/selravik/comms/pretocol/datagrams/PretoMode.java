package com.selravik.comms.pretocol.datagrams;

/**
 * Define la configuración de la libreria
 * 
 *
 */
public enum PretoMode {
	/**
	 * The two roles the library can be configured for.
	 */
	MASTER, SLAVE
}
