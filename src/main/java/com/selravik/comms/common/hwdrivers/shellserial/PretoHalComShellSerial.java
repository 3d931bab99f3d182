/*
 * Finds a serial port whose system name contains the given text, sets it to blocking reads with a
 * timeout and opens it. It then wraps the port's streams in the shell-framed output and input
 * streams that HALCom callers use. Closing stops the input reader thread before closing the port.
 * Reopening starts a fresh reader if the old one was stopped.
 */
package com.selravik.comms.common.hwdrivers.shellserial;

import com.fazecast.jSerialComm.SerialPort;
import com.selravik.comms.common.hwdrivers.HALCom;
import com.selravik.comms.common.hwdrivers.HALComException;

import java.io.IOException;

public class PretoHalComShellSerial extends HALCom
{
    private SerialPort serial;
    private int readTimeout;

    public PretoHalComShellSerial(String comName, int baudRate, int readTimeout) throws HALComException
    {
        SerialPort[] ports = SerialPort.getCommPorts();
        for (SerialPort port : ports)
        {
            // Matching ignores case and looks for a substring, so "com3" matches both "COM3" and
            // "COM31". The first match in the order getCommPorts returns them is used.
            if (port.getSystemPortName().toLowerCase().contains(comName.toLowerCase()))
            {
                serial = port;
                break;
            }
        }

        if (serial == null)
        {
            throw new HALComException("Serial port " + comName + " not found.");
        }
        this.readTimeout = readTimeout;
        serial.setBaudRate(baudRate);
        // Each read waits at most readTimeout ms for data, so the input stream's reader loop
        // regains control often enough to notice when it is closed.
        serial.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, readTimeout, 0);
        serial.openPort();

        // The out and in fields come from HALCom. On reopen only in may be replaced.
        out = new PretoShellOutStream(serial.getOutputStream());
        in = new PretoShellInputStream(serial.getInputStream());
    }

    public int getReadTout()
    {
        return this.readTimeout;
    }

    @Override
    public boolean closePort()
    {
        try {
            // Closing the input stream only sets its flag. Its thread ends once the read it is
            // blocked in returns.
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean res = serial.closePort();
        return res;
    }

    @Override
    public boolean openPort()
    {
        boolean res = serial.openPort();
        // the reader stops when the port is closed: start a new one
        if (res && ((PretoShellInputStream) in).isClosed())
            in = new PretoShellInputStream(serial.getInputStream());
        return res;
    }
}
