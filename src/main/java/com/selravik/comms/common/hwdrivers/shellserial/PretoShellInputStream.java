/*
 * Reads text from an underlying stream on its own thread and extracts the hex text between the
 * start and end markers. It decodes that text into bytes and queues them for callers. The thread
 * alone uses the raw text buffer, while the decoded queue is shared with read and available under
 * one lock. The constructor starts the thread, and close makes it stop after its current read.
 */
package com.selravik.comms.common.hwdrivers.shellserial;

import com.selravik.common.utils.hex.Hexadecimal;

import java.io.IOException;
import java.io.InputStream;

public class PretoShellInputStream extends InputStream implements Runnable
{
    private InputStream subIn;

    /**
     * Decoded bytes waiting for callers always start at index 0, and buffOff is how many there
     * are.
     */
    private byte[] buffRx;
    private int buffOff;

    /**
     * Raw marker-framed text accumulates here until a complete frame is found.
     */
    private byte[] buffSubRx;
    private int buffSubOff;

    private Object sem;

    /**
     * Volatile so the reader thread sees a close made from another thread.
     */
    private volatile boolean closed = false;

    private static final String DELIMITER_INI = "<preto_ini>";
    private static final String DELIMITER_FIN = "<preto_fin>";

    public static final int BUFFER_RX_LEN         = 2048;
    private static final int BUFFER_SUB_RX_LEN    = 4096;

    public PretoShellInputStream(InputStream subIn)
    {
        this.subIn     = subIn;

        this.buffRx   = new byte[PretoShellInputStream.BUFFER_RX_LEN ];
        this.buffOff  = 0;

        this.buffSubOff  = 0;
        this.buffSubRx   = new byte[PretoShellInputStream.BUFFER_SUB_RX_LEN ];

        this.sem = new Object();

        Thread th = new Thread(this);
        th.start();
    }

    @Override
    public int read() throws IOException
    {
        return 0;
    }

    @Override
    public int available() throws IOException
    {
        int tmp;
        synchronized (sem)
        {
            // Reports only decoded bytes that are ready, not raw text still waiting for its end
            // marker.
            tmp = buffOff;
        }
        return tmp;
    }

    @Override
    public int read(byte[] data, int offset, int len) throws IOException
    {
        int lenToread = 0;
        synchronized (sem)
        {
            if (buffOff > 0)
            {
                // Does not block: with nothing queued it returns 0. For example, with 10 bytes
                // queued and len 4, it copies 4 and shifts the other 6 to the front.
                lenToread = len > buffOff ? buffOff : len;
                System.arraycopy(buffRx, 0, data, offset, lenToread);
                buffOff -= lenToread;
                System.arraycopy(buffRx, lenToread, buffRx, 0, buffOff);
            }
        }

        return lenToread;
    }

    @Override
    public int read(byte[] data) throws IOException
    {
        return this.read(data,0,data.length);
    }

    @Override
    public void close()
    {
        closed = true;
    }

    public boolean isClosed()
    {
        return closed;
    }

    @Override
    public void run()
    {
        while (false == closed)
        {
            try
            {
                // If the read fails, the error is printed and the loop still parses what has
                // already accumulated.
                int rxBytes = subIn.read(buffSubRx, buffSubOff, buffSubRx.length - buffSubOff);
                if (rxBytes > 0)
                    buffSubOff += rxBytes;
            }
            catch (IOException  e)
            {
                e.printStackTrace();
            }

            String txt = new String(buffSubRx, 0, buffSubOff);
            int ini = txt.indexOf(DELIMITER_INI);
            // The end marker is searched from the start marker on, so an earlier stray end marker
            // is skipped.
            int fin = txt.indexOf(DELIMITER_FIN, ini);

            if (ini >= 0 && fin >= 0)
            {
                // For "<preto_ini>0A0B<preto_fin>", ini becomes 11 and fin is 15, so "0A0B"
                // decodes to two bytes and buffSubOff drops from 26 to 0. Only one frame is
                // handled per pass. A second complete frame waits until the next read returns.
                ini+=DELIMITER_INI.length();
                String dataRes = txt.substring(ini, fin);
                byte[] res = Hexadecimal.hexStringToByteArray(dataRes);
                copyToInternalBuff(res, res.length);
                buffSubOff -= fin+DELIMITER_FIN.length();
                // keep the bytes received after the end delimiter at the start of the buffer
                System.arraycopy(buffSubRx, fin+DELIMITER_FIN.length(), buffSubRx, 0, buffSubOff);
            }
            else if (buffSubOff == buffSubRx.length)
            {
                // no complete frame fits in the buffer: drop the pending data
                buffSubOff = 0;
            }
        }
    }

    /**
     * Appends under the same lock that read uses, so a caller never sees a half-copied block.
     */
    private void copyToInternalBuff(byte[] data, int len)
    {
        synchronized (sem)
        {
            // what does not fit until the reader takes some is dropped
            len = Math.min(len, buffRx.length - buffOff);
            System.arraycopy(data, 0, buffRx, buffOff, len);
            buffOff+=len;
        }
    }
}
