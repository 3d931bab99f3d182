/*
 * Encodes written bytes as ASCII CAN data frames. The hex text is cut into 16-character chunks,
 * and each chunk is sent as 't', three address characters, a length character, the chunk and '\r'.
 */
package com.selravik.comms.common.hwdrivers.can.lawicelusbw682;

import com.selravik.common.utils.hex.Hexadecimal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class PretoCanUsbLawice682OutputStream extends OutputStream 
{
	
	OutputStream subOut;
	byte canAddr[];
	
	PretoCanUsbLawice682OutputStream(OutputStream subOut, byte canAddr[])
	{
		this.subOut = subOut;
		this.canAddr = canAddr.clone();
		
		// Adds 0x30 to the first three address values of the copy, which turns 0 to 9 into '0' to
		// '9'; the caller's array is left unchanged.
		this.canAddr[0] += 0x30;
		this.canAddr[1] += 0x30;
		this.canAddr[2] += 0x30;
	}

	@Override
	public void write(int b) throws IOException 
	{
	}
	
	@Override
	public void write(byte[] data, int off, int len) throws IOException 
	{
		String msg = Hexadecimal.byteArrayToHexString(Arrays.copyOfRange(data, off, off + len));
		String[] miniMsgs = msg.split("(?<=\\G.{16})");
		
		for (String miniMsg : miniMsgs)
		{
			//Write CAN message
			//t1131112233
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {}
			
			byte intro[] = {(byte) '\r'};
			byte tmp[] = {(byte) 't'};
			byte len_ascii[] = {0};
			
			subOut.write(tmp);
			subOut.write(canAddr);
			// Half the chunk's character count, as an ASCII digit: a 20-character string splits
			// into 16 and 4 characters, which are sent as '8' and '2'.
			len_ascii[0] = (byte)((miniMsg.getBytes().length/2) + 0x30);
			subOut.write(len_ascii);
			subOut.write(miniMsg.getBytes(), 0, miniMsg.getBytes().length);
			subOut.write(intro, 0, 1);
		}
	}
	
	@Override
	public void write(byte[] b) throws IOException 
	{
		write(b, 0, b.length);
	}
	
}
