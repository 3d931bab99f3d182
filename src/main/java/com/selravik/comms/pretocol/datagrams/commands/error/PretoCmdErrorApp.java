/*
 * Lists the application and device error codes and builds error commands of that kind through the
 * PretoCmdError constructor.
 */
package com.selravik.comms.pretocol.datagrams.commands.error;

import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

public class PretoCmdErrorApp extends PretoCmdError
{
	
	// ---------------------------------------------------
	// ---------- application and device errors ----------
	public static final Object CMD_NOT_SUPPORTED = 0x20;
    public static final Object APP_INTERNAL_ERROR = 0x40;
    public static final Object CMD_FORMAT_INVALID = 0x41;
    public static final Object DEVICE_ID_INVALID = 0x42;
    public static final Object DEVICE_NOT_PRESENT = 0x43;
    public static final Object DATA_NOT_READY = 0x44;
    public static final Object DEVICE_NOT_RESPONSE= 0x45;
    public static final Object CMD_LENGTH_INVALID = 0x46;
    /**
     * Held as boxed Integer values. 0x81 is 129 as an int but -127 once getErrorMsg narrows it to
     * a byte, which is how a received code byte 0x81 still matches.
     */
    public static final Object INCOMPAT_BAT_ACTIV = 0x81;
    
    
    // ---------------------------------------------------
    // ------------------ Constructors -------------------
	public PretoCmdErrorApp(CmdKey id, Object value) throws ClassCastException, PktFormatException, CmdNotFoundException
	{
		// Adds no state of its own; the parent constructor stores the code passed as value.
		super(id, value);
	}
	
	
}
