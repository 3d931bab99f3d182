/*
 * Turns a raw serial stream of ASCII CAN frames into a stream of decoded payload bytes. The
 * constructor starts a thread running run, which polls subIn, gathers text in buffSubRx, cuts out
 * frames ending in '\r', decodes data frames from hex and appends them to buffRx. read and
 * available drain buffRx under the sem lock shared with that thread, while only the thread uses
 * buffSubRx. close stops the thread.
 */
package com.selravik.comms.common.hwdrivers.can.lawicelusbw682;

import com.selravik.common.utils.hex.Hexadecimal;

import java.io.IOException;
import java.io.InputStream;

public class PretoCanUsbLawice682InputStream extends InputStream implements Runnable
{
	private InputStream subIn;
	private byte buffRx[];
	private int buffOff;
	
	private byte buffSubRx[];
	private int buffSubOff;
	
	/**
	 * Lock guarding buffRx and buffOff between the reader thread and callers.
	 */
	private Object sem;
	
	private enum State { NOT_INIT, INIT, STOPING, STOPED };
	
	/**
	 * Volatile so that the reader loop sees STOPING when close sets it from another thread.
	 */
	private volatile State state = State.NOT_INIT;
	
	Thread th;
	
	public static final int BUFFER_RX_LEN = 2048;
	private static final int BUFFER_SUB_RX_LEN = 4096;

	private static final byte DEL_START_MSG_ACK = 'z';
	private static final byte DEL_START_MSG_DATA = 't';
	private static final byte DEL_END_MSG = '\r';
	
	public PretoCanUsbLawice682InputStream(InputStream subIn)
	{
		this.subIn = subIn;
		
		buffRx = new byte[BUFFER_RX_LEN];
		buffOff = 0;
		
		buffSubOff = 0;
		buffSubRx =  new byte[BUFFER_SUB_RX_LEN];
		
		sem = new Object();
		
		state = State.INIT;
		th = new Thread(this);
		th.start();
	}

	@Override
	public int read() throws IOException {
		return 0;
	}
	
	@Override
	public int available() throws IOException
	{
		int tmp;
		synchronized (sem) {
			tmp = buffOff;
		}
		
		return tmp;
	}
	
	@Override
	public int read(byte data[], int offset, int len) throws IOException
	{
		int lenToread = 0;
		
		synchronized (sem) {
			if (buffOff > 0)
			{
				// Takes min(len, buffOff) bytes from the front and shifts the rest down: with 10
				// bytes buffered and len 4, 4 bytes are returned and 6 stay, starting at index 0.
				// When the buffer is empty it returns 0 without waiting.
				lenToread = ((len > buffOff)?buffOff:len);
				System.arraycopy(buffRx, 0, data, offset, lenToread);
				buffOff -= lenToread;
				System.arraycopy(buffRx, lenToread, buffRx, 0, buffOff);
			}
		}
		
		return lenToread;
	}
	
	@Override
	public int read(byte data[]) throws IOException
	{
		return read(data, 0, data.length);
	}
	
	@Override
	public void run() 
	{		
		byte tmp[] = new byte[200];
		int ini = -1;
		int fin = -1;
		
		while (state == State.INIT)
		{
			try {
				// Each read is capped at min(200, free space), so buffSubRx never overflows; when
				// it is full, nothing more is read until a frame is removed.
				int room = buffSubRx.length - buffSubOff;
				if ((room > 0) && (subIn.available() > 0))
				{
					int readBytes = subIn.read(tmp, 0, Math.min(tmp.length, room));
					
					if (readBytes > 0)
					{
						System.arraycopy(tmp, 0, buffSubRx, buffSubOff, readBytes);
						buffSubOff += readBytes;
					}
				}
				
				//Look for a complete message between its delimiters
				if (buffSubOff >= 2)
				{
					//messages are not received until they finish.
					fin  = -1;
					
					ini = -1;
					// Keeps the latest start byte seen, so bytes before it are skipped, and stops
					// at the first '\r' that follows a start byte.
					for (int i=0; i<buffSubOff; i++)
					{
						if ((DEL_START_MSG_ACK == buffSubRx[i]) || (DEL_START_MSG_DATA == buffSubRx[i]))
						{
							ini = i;
						}
						if (ini >= 0)
						{
							if (DEL_END_MSG == buffSubRx[i])
							{
								fin = i;
							}
						}
						
						if ((ini >= 0) && (fin >= 0))
							break;
					}

					if ((ini >= 0) && (fin >= 0))
					{
						if (buffSubRx[ini] == DEL_START_MSG_ACK)
						{
						}
						
						// The payload starts after the 't', three address characters and the
						// length character; in the sample frame ini=0 and fin=17, which gives 12
						// hex characters.
						if ((buffSubRx[ini] == DEL_START_MSG_DATA) && (fin >= ini+5))
						{
							//t10F1112233445566\r
							String txt = new String(buffSubRx, ini+5 , fin-(ini+5));
							byte []res = Hexadecimal.hexStringToByteArray(txt);
							copyToInternalBuff(res, res.length);
						}
						
						// Discards everything up to and including the '\r', ack frames and leading
						// noise too, and keeps later bytes for the next pass.
						buffSubOff -= (fin+1);
						System.arraycopy(buffSubRx, fin+1, buffSubRx, 0, buffSubOff);
					}
					else if (buffSubOff >= buffSubRx.length)
					{
						//No complete message fits in the buffer: drop the pending data
						buffSubOff = 0;
					}
				}
				
				
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				//Stop the reader loop; joining this same thread would never return
				state = State.STOPING;
			}
		}
		
		state = State.STOPED;
	}
	
	@Override
	public void close()
	{
		state = State.STOPING;
		
		try {
			th.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void copyToInternalBuff(byte data[], int len)
	{
		synchronized (sem) {
			// Bytes beyond the free space in buffRx are dropped.
			int toCopy = Math.min(len, buffRx.length - buffOff);
			if (toCopy > 0)
			{
				System.arraycopy(data, 0, buffRx, buffOff, toCopy);
				buffOff += toCopy;
			}
		}
	}
	
}
