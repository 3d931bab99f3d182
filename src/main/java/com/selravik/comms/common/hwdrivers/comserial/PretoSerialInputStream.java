/*
 * Buffers a serial input stream on a background thread, so read hands back only bytes already
 * gathered. The constructor starts a thread that polls subIn about every millisecond and appends
 * bytes to buffRx under the sem lock. read and available take from the same buffer under that
 * lock. close stops the thread, and so does an IOException.
 */
package com.selravik.comms.common.hwdrivers.comserial;

import java.io.IOException;
import java.io.InputStream;

/**
 *
 * Class to handle incoming streams from USB / Serial devices.
 */
public class PretoSerialInputStream extends InputStream implements Runnable
{
	
	private InputStream subIn;
	private byte buffRx[];
	private int buffOff;
	
	/**
	 * Lock shared by the reader thread and callers over buffRx and buffOff.
	 */
	private Object sem;
	
	private enum State { NOT_INIT, INIT, STOPING, STOPED };
	
	private volatile State state = State.NOT_INIT;
	
	private Thread th;
	
	public static final int BUFFER_RX_LEN = 2048;
	
	public PretoSerialInputStream(InputStream subIn)
	{
		this.subIn = subIn;		
		buffRx = new byte[BUFFER_RX_LEN];
		buffOff = 0;
		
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
				// Copies min(len, buffOff) bytes from the front and shifts the rest down: with 10
				// bytes buffered and len 4, 4 bytes are returned and 6 move to index 0.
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
	public void close()
    {
		state = State.STOPING;
		try {
			th.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {

		byte tmp[] = new byte[200];

		while (state == State.INIT)
		{
			try {
				int room;
				synchronized (sem) {
					// Free space is read under the lock and caps the read size, so buffRx never
					// overflows; when it is full, bytes wait in subIn until a caller reads.
					room = buffRx.length - buffOff;
				}
				if ((room > 0) && (subIn.available() > 0))
				{
					int readBytes = subIn.read(tmp, 0, Math.min(tmp.length, room));
					if (readBytes > 0)
					{
						synchronized (sem) {
							System.arraycopy(tmp, 0, buffRx, buffOff, readBytes);
							buffOff += readBytes;
						}
					}
				}
								
				//Little delay for serial port
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
							
			} catch (IOException e) {
				//a vegades salta per q no hi ha bytes i no espera a rebre'n. Per aixó pos aquest catch.
				System.out.println("Excepcio al llegir pel serie DEVX");
				e.printStackTrace();
				//Stop the reader loop; joining this same thread would never return
				state = State.STOPING;
			}
		}
		
		state = State.STOPED;

	}

}
