package com.selravik.comms.common.hwdrivers;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hardware abstraction layer of a communication port.
 * 
 * Each physical connection (serial, CAN adapter, shell serial) gives its own input and output streams.
 */
public abstract class HALCom
{
	/**
	 * Subclasses set these; both getters return null until one does.
	 */
	protected InputStream in;
	protected OutputStream out;

	public InputStream getIn()
	{
		return in;
	}

	public OutputStream getOut()
	{
		return out;
	}

	public abstract boolean openPort() throws HALComException;

	public abstract boolean closePort();
}
