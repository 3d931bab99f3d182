/*
 * Wraps a named serial port for HALCom. The constructor finds the port and sets its baud rate but
 * does not open it. openPort opens the port and wraps its streams in the buffered reader and
 * PretoSerialOutStream. closePort stops the reader thread before it closes the port.
 */
package com.selravik.comms.common.hwdrivers.comserial;

import com.fazecast.jSerialComm.SerialPort;
import com.selravik.comms.common.hwdrivers.HALCom;
import com.selravik.comms.common.hwdrivers.HALComException;

import java.io.IOException;

public class PretoHalSerial extends HALCom
{
	private SerialPort serial = null;
	
	public PretoHalSerial(String comName, int baudRate) throws HALComException
	{
		//Search in the serial ports the specified one.
		SerialPort[] ports = SerialPort.getCommPorts();
		for(SerialPort port: ports)
		{
			// The first port whose system name contains comName, ignoring case, is chosen.
			if(port.getSystemPortName().toLowerCase().contains(comName.toLowerCase()))
			{
				serial = port;
				break;
			}
		}

		if (serial == null)
		{
			throw new HALComException("Serial port " + comName + " not found.");
		}
		//Set the baud rate of the serial port.
		serial.setBaudRate(baudRate);
		serial.setComPortTimeouts(0, 0, 0);
	}
	
	@Override
	public boolean closePort()
	{
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Returns false only when no port is held.
		if (serial != null)
		{
			serial.closePort();
			return true;
		}
		
		return false;	
	}

	@Override
	public boolean openPort() throws HALComException
	{
		// A failed open throws instead of returning false, so callers see the port name in the
		// exception.
		if (serial.openPort())
		{
			in = new PretoSerialInputStream(serial.getInputStream());
			out = new PretoSerialOutStream(serial.getOutputStream());
			
			return true;
		}
		else
		{
			throw new HALComException("Cannot connect " + serial.getSystemPortName());
		}
	}

}
