package com.selravik.comms.common.hwdrivers;

import java.io.IOException;

/**
 * Pretocol HAL Interface
 * 
 * This interface allows connect to a Pretocol, regardless of the physical connection.
 */
public interface PretocolHALInterface
{
	/**
	 * Write a message with the Pretocol strategy.
	 * <p>
	 * The argument is encoded and a correct message is sent.
	 * @param data
	 * @param off
	 * @param len
	 * @throws IOException
	 */
	void write(byte data[], int off, int len) throws IOException;

	/**
	 * Writer version without offset nor length
	 * 
	 * @param data
	 * @throws IOException 
	 */
	void write(byte data[]) throws IOException;

	/**
	 * Read incoming messages
	 * 
	 * This method may not be blocking and returns only the part of the body of the packets received.
	 * <p>
	 * The maximum amount that can be read is of 'len' bytes.
	 * The method reads correctly the complete body of any protocol command and returns the body in the byte array 'dst'.
	 * <p>
	 * The offset argument indicates the first byte to be written to the 'dst'.
	 * <p>
	 * @return The number of bytes read, possibly zero
	 * @throws IOException
	 */
	int read(byte dst[], int off, int len) throws IOException;

	/**
	 * Read incoming messages
	 * 
	 * It is the same method as in read(byte data[], int off, int len) but reads without offset
	 * @throws IOException
	 */
	int read(byte dst[]) throws IOException;

	/**
	 * Gets the incoming data length in the buffer (available bytes to read).
	 * 
	 * @throws IOException
	 */
	int available() throws IOException;

}
