/*
 * The checked exception ConfigXmlFactory throws for import failures, carrying only a message.
 */
package com.selravik.tools.pamtool.factories;

public class XmlFactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public XmlFactoryException(String errMsg) {
		super(errMsg);
	}

}
