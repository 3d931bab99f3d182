/*
 * Checked base type for the updater's errors, extended by UpdaterFileException and
 * UpdaterXmlFactoryException; each constructor passes its message, cause and stack-trace options
 * unchanged to Exception.
 */
package com.selravik.common.updater;

public class UpdaterException extends Exception {

	private static final long serialVersionUID = 8293546359770720583L;

	public UpdaterException() {

	}

	public UpdaterException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public UpdaterException(String message, Throwable cause) {
		super(message, cause);
	}

	public UpdaterException(String message) {
		super(message);
	}

	public UpdaterException(Throwable cause) {
		super(cause);
	}

}
