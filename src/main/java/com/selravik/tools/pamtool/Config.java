package com.selravik.tools.pamtool;

/**
 * This class is for store the PAMTOOL versions.
 */
public class Config
{
	// **** CONSTANTS ****
	// Pamtool version and date
	public static final String version = "2.7.3";
	/**
	 * Plain string that is not parsed here. Change it together with version.
	 */
	public static final String date    ="2020/05/13";
	
	// PAMTOOL configuration file
	public static final String prefs = "config.properties";

}
