/*
 * Wraps another output stream and flushes it after every write, so each byte or byte range goes on
 * to the port at once rather than waiting in a buffer.
 */
package com.selravik.comms.common.hwdrivers.comserial;

import java.io.IOException;
import java.io.OutputStream;

/**
 *
 * Class to handle outgoing streams to USB / Serial devices.
 */
public class PretoSerialOutStream extends OutputStream
{
	private OutputStream subOut;

	public PretoSerialOutStream(OutputStream subOut)
	{
		this.subOut = subOut;
	}

	@Override
	public void write(int b) throws IOException
	{
		subOut.write(b);
		subOut.flush();
	}

	@Override
	public void write(byte data[], int off, int len) throws IOException
	{
		subOut.write(data, off, len);
		subOut.flush();
	}

	@Override
	public void write(byte data[]) throws IOException
	{
		write(data, 0, data.length);
	}
}
