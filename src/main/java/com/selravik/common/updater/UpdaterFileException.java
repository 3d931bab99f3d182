/*
 * Checked exception that UpdaterFile throws when its file is missing or unreadable, MD5 is
 * unavailable or a block number is out of range; callers can catch it as UpdaterException.
 */
package com.selravik.common.updater;

public class UpdaterFileException extends UpdaterException {

	private static final long serialVersionUID = -6330706127460150067L;

	public UpdaterFileException() {

	}

	public UpdaterFileException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public UpdaterFileException(String message, Throwable cause) {
		super(message, cause);
	}

	public UpdaterFileException(String message) {
		super(message);
	}

	public UpdaterFileException(Throwable cause) {
		super(cause);
	}

}
