package com.selravik.comms.common.hwdrivers.shellserial;

import com.fazecast.jSerialComm.SerialPort;
import com.selravik.comms.common.hwdrivers.HALCom;

public class PretoHalComShellSerial extends HALCom
{
    private SerialPort serial;
    private int readTimeout;

    public PretoHalComShellSerial(String comName, int baudRate, int readTimeout)
    {
        SerialPort[] ports = SerialPort.getCommPorts();
        for (SerialPort port : ports)
        {
            if (port.getSystemPortName().toLowerCase().contains(comName.toLowerCase()))
            {
                serial = port;
                break;
            }
        }

        this.readTimeout = readTimeout;
        serial.setBaudRate(baudRate);
        serial.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, readTimeout, 0);
        serial.openPort();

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
        boolean res = serial.closePort();
        return res;
    }

    @Override
    public boolean openPort()
    {
        boolean res = serial.openPort();
        return res;
    }
}
