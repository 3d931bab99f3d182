/*
 * Checked exception for hardware communication failures. Its constructors pass message, cause and
 * suppression settings straight to Exception. The CAN and serial drivers throw it when a port is
 * not found or cannot be opened.
 */
package com.selravik.comms.common.hwdrivers;

public class HALComException extends Exception {

	private static final long serialVersionUID = -8744998157449677282L;

	public HALComException() 
	{
	}
	
	public HALComException(String message) 
	{
		super(message);
	}

	public HALComException(Throwable cause) 
	{
		super(cause);
	}

	public HALComException(String message, Throwable cause) 
	{
		super(message, cause);
	}

	public HALComException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) 
	{
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
