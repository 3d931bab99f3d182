/*
 * Frames outgoing bytes for a shell console: each write call sends one message to the wrapped
 * stream, made of the start delimiter, the bytes as upper-case hex and the end delimiter, and then
 * flushes.
 */
package com.selravik.comms.common.hwdrivers.shellserial;

import com.selravik.common.utils.hex.Hexadecimal;

import java.io.IOException;
import java.io.OutputStream;

public class PretoShellOutStream extends OutputStream
{
    private OutputStream subOut;

    private static final String DELIMITER_INI = "<preto_ini>";
    private static final String DELIMITER_FIN = "<preto_fin>";

    public PretoShellOutStream(OutputStream subOut)
    {
        this.subOut = subOut;
    }

    @Override
    public void write(int b) throws IOException
    {
        // A single byte becomes its own frame, e.g. 0x0A is sent as <preto_ini>0A<preto_fin>.
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] data, int off, int len) throws IOException
    {
        byte[] part = new byte[len];
        System.arraycopy(data, off, part, 0, len);
        String msg = DELIMITER_INI + Hexadecimal.byteArrayToHexString(part) + DELIMITER_FIN;
        subOut.write(msg.getBytes());
        subOut.flush();
    }

    @Override
    public void write(byte[] data) throws IOException
    {
        write(data, 0, data.length);
    }
}
