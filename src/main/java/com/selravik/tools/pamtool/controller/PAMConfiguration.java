package com.selravik.tools.pamtool.controller;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Properties;

/**
 * This classes represents that configuration of the PAM Converter App, it is
 * responsible of managing the files by stablishing its behaviour and methods.
 * 
 * 
 */
public class PAMConfiguration {

	private IOManager ioManager;
	private Properties props;

	/**
	 * Creates and initializes the PAMConfiguration that handles the application
	 * configuration file with the name given
	 * 
	 * @param prefs Name of the configuration file
	 */
	public PAMConfiguration(String prefs) {
		ioManager = new IOManager(prefs);
		props = new Properties();
	}

	/**
	 * Allows to update the value of a configuration property
	 * 
	 * @param key   Identifier of the property within the configuration file
	 * @param value New value of the property
	 */
	public void setProperty(String key, String value) {
		// the settings already in the file are kept
		loadProperty(key);
		props.setProperty(key, value);
		// This writer truncates the file, and store() rewrites every property now held, preceded
		// by a date comment line.
		BufferedWriter bufferedWriter = ioManager.getBufferedWriter();
		try {
			props.store(bufferedWriter, null);
			bufferedWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the value of the specified configuration property to the IOManager
	 * and loads it into the program
	 * 
	 * @param key Identifier of the property within the configuration file
	 * @return value of the property, or the key itself if the file could not be read
	 */
	public String loadProperty(String key) {
		// load() merges into the same Properties, so values from the file override those held. The
		// result is null when the key is absent.
		try {
			props.load(ioManager.openFile());
			ioManager.closeFile();
			return props.getProperty(key);
		} catch (IOException e) {
			e.printStackTrace();
			return key;
		}
	}

}
