/*
 * Drives a serial CAN adapter. The constructor finds the port, opens it and sends the close, speed
 * and open-channel commands. openPort then wraps the port's streams in the CAN frame decoder and
 * encoder. closePort stops the decoder's reader thread before it closes the port.
 */
package com.selravik.comms.common.hwdrivers.can.lawicelusbw682;

import com.fazecast.jSerialComm.SerialPort;
import com.selravik.comms.common.hwdrivers.HALCom;
import com.selravik.comms.common.hwdrivers.HALComException;

import java.io.IOException;

public class PretoHalCanUsbLawicel682 extends HALCom
{
	private int canSpeed;
	private SerialPort serial;
	
	private byte canAddr[];
	
	public PretoHalCanUsbLawicel682(String comName, int baudRate, int canSpeed, byte canAddr[]) throws HALComException
	{
		this.canSpeed = canSpeed;
		this.canAddr = canAddr;
		
		//Search in the serial ports the specified one.
		SerialPort[] ports = SerialPort.getCommPorts();
		for(SerialPort port: ports)
		{
			// The first port whose system name contains comName, ignoring case, is chosen, so
			// "com1" would also match a name containing "COM10".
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
		
		//Open the serial port on the system.
		serial.openPort();
		
		
		// canSpeed is sent as one ASCII digit, so 6 becomes 'S6\r'; a 250 ms pause separates each
		// command.
		byte selectSpeed[] = {'S', (byte)(0x30+ canSpeed), '\r'};
		byte openChannel[] = {'O', '\r'};
		byte closeChannel[] = {'C', '\r'};
		
		try {
			//Close and drain any Tx pending buffer
			Thread.sleep(250);
			serial.getOutputStream().write(closeChannel);			
			//Delay for init driver board.
			Thread.sleep(250);
			serial.getOutputStream().write(selectSpeed);
			Thread.sleep(250);
			serial.getOutputStream().write(openChannel);
			//Delay for init driver board.
			Thread.sleep(250);
			
		} catch (IOException e) {
			throw new HALComException("Cannot configure the CAN adapter on " + comName, e);
		} catch (InterruptedException e) {
			// An interrupted pause is only printed, so construction carries on with whatever
			// commands were already sent.
			e.printStackTrace();
		}
		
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
		// Calls openPort on the port the constructor already opened and then wraps its streams; a
		// failed open becomes a HALComException.
		if (serial.openPort())
		{
			in = new PretoCanUsbLawice682InputStream(serial.getInputStream());
			out = new PretoCanUsbLawice682OutputStream(serial.getOutputStream(), canAddr);
			
			return true;
		}
		else
		{
			throw new HALComException("Cannot connect " + serial.getSystemPortName());
		}
	}

}
