package com.selravik.tools.pamtool;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** This file allows to internationalize the program **/
public class Messages
{
	/** Boundle name **/
	private static final String BUNDLE_NAME = "com.selravik.tools.pamtool.messages"; //$NON-NLS-1$
	
	/** Resource boundle **/
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, new Locale("en", "EN"));

	/** Constructor */
	private Messages(){
		// Void constructor
	}

	/**
	 * A missing key returns the key wrapped in '!' instead of throwing, so "title" shows as
	 * "!title!".
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
