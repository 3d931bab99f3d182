/*
 * Checked exception that UpdaterXmlFactory.toXml throws when no DOM builder or transformer can be
 * made, the transform fails, or a command has no case; it extends UpdaterException.
 */
package com.selravik.common.updater.xml;

import com.selravik.common.updater.UpdaterException;

public class UpdaterXmlFactoryException extends UpdaterException {

	private static final long serialVersionUID = 5654808919108327253L;

	public UpdaterXmlFactoryException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public UpdaterXmlFactoryException(String message, Throwable cause) {
		super(message, cause);
	}

	public UpdaterXmlFactoryException(String message) {
		super(message);
	}

	public UpdaterXmlFactoryException(Throwable cause) {
		super(cause);
	}

}
