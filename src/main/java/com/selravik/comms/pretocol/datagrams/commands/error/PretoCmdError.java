/*
 * Defines a command that carries one error code as its value and turns codes into readable text.
 * The constructor copies the header of the command the factory builds for the given key, then
 * stores the code with setVal. The static getErrorMsg matches a byte against the application codes
 * in PretoCmdErrorApp and the protocol codes in PretoCmdErrorPtcl. The two sets do not overlap, so
 * the caller need not say which kind a code is.
 */
package com.selravik.comms.pretocol.datagrams.commands.error;

import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmd;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdFactory;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdUI8;

public class PretoCmdError extends PretoCmdUI8
{
	
	
	// ---------------------------------------------------
	// ------------------ pretocol errors ----------------
	public static final String UNKNOWN_ERR =  "Unknown error";
	
	/**
	 * Error type selectors that PretoCmdErrorException switches on to pick the application or
	 * protocol subclass.
	 */
	public static final byte ERROR_APP = 0x0;
	public static final byte ERROR_PTCL = 0x1;
	
	 // ---------------------------------------------------
	 // ------------------ Constructors -------------------
	 // ---------------------------------------------------
	public PretoCmdError(CmdKey pretoCmdKey, Object value) throws ClassCastException, PktFormatException, CmdNotFoundException
	{
		// Each header field is read from a command the factory creates for the same key, so the
		// error shares that command's group, instruction, device and data. A factory failure, or a
		// result that is not a PretoCmd, ends construction with one of the declared exceptions.
		super(((PretoCmd)PretoCmdFactory.getInstance().createCmd(pretoCmdKey)).getGroup(), 
			((PretoCmd)PretoCmdFactory.getInstance().createCmd(pretoCmdKey)).getIns(), 
			((PretoCmd)PretoCmdFactory.getInstance().createCmd(pretoCmdKey)).getHasIdDevice(),
			((PretoCmd)PretoCmdFactory.getInstance().createCmd(pretoCmdKey)).getIdDevice(), 
			((PretoCmd)PretoCmdFactory.getInstance().createCmd(pretoCmdKey)).getData(), pretoCmdKey);

		// The value holds the error code
		setVal(value);
	}
	
	
	// ---------------------------------------------------
	// --------------------- Methods ---------------------
	// ---------------------------------------------------
	// Maps an error code to its description
	public static String getErrorMsg(byte error)
	{
		String error_str;
		// Each constant is an Integer held as an Object, so it is unboxed and narrowed to a byte
		// before comparing. For example, byte 0x02 matches CRC_INVALID, and 0x81 is -127 on both
		// sides, so it matches INCOMPAT_BAT_ACTIV.
		if((byte)(int)PretoCmdErrorApp.CMD_NOT_SUPPORTED == error)
			error_str =  "Command not supported";
		 else if((byte)(int)PretoCmdErrorPtcl.PKT_LEN_INVALID == error)
		 	error_str = "Invalid packet length";	
		else if((byte)(int)PretoCmdErrorApp.APP_INTERNAL_ERROR == error)
		 	error_str = "Application internal error";
		else if((byte)(int)PretoCmdErrorApp.CMD_FORMAT_INVALID == error)
			 error_str = "Command format invalid";
		else if((byte)(int)PretoCmdErrorApp.DEVICE_ID_INVALID == error)
			 error_str = "Device id not valid";
		else if((byte)(int)PretoCmdErrorApp.DEVICE_NOT_PRESENT == error)
			 error_str = "Not present";
		else if((byte)(int)PretoCmdErrorApp.DATA_NOT_READY == error)
			 error_str = "Data not ready yet";
		else if((byte)(int)PretoCmdErrorApp.DEVICE_NOT_RESPONSE == error)
			 error_str = "Device doesn't respond";
		else if((byte)(int)PretoCmdErrorApp.CMD_LENGTH_INVALID == error)
			 error_str = "Invalid command length";
		else if((byte)(int)PretoCmdErrorApp.INCOMPAT_BAT_ACTIV== error)
			 error_str = "Incompatible battery activity";
		else if((byte)(int)PretoCmdErrorPtcl.PRET_INT_ERR == error)
			 error_str = "Pretocol internal error";
		else if((byte)(int)PretoCmdErrorPtcl.CRC_INVALID == error)
			 error_str = "Invalid CRC";
		else if((byte)(int)PretoCmdErrorPtcl.INS_NOT_CFG == error)
			 error_str = "Specified instruction not configured";
		else
			 error_str = UNKNOWN_ERR;
		// Codes that are not listed, such as 0x05, fall through to UNKNOWN_ERR.
		return error_str;
		 
	}
}
