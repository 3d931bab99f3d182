/*
 * Wraps a received error code and type in an exception. The message is fixed from the code at
 * construction, and an application or protocol error command is built as the payload.
 */
package com.selravik.comms.pretocol.datagrams.commands.error;

import com.selravik.comms.common.cmd.Cmd;
import com.selravik.comms.common.cmd.CmdErrorException;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

public class PretoCmdErrorException extends CmdErrorException
{
	// * Attributes
	private static final long serialVersionUID = -1608473834566476846L;
	
	/**
	 * Constructor
	 * @param error the error index
	 * @param errorType the error type
	 * @param id the command key
	 */
	public PretoCmdErrorException(byte error, byte errorType, CmdKey id) throws ClassCastException, PktFormatException, CmdNotFoundException
	{
		super(PretoCmdError.getErrorMsg(error));
		
		// Any type other than ERROR_APP or ERROR_PTCL builds no command here.
		switch(errorType)
		{
		case PretoCmdError.ERROR_APP:
			cmdErr = new PretoCmdErrorApp(id,(int) error);
			break;
		case PretoCmdError.ERROR_PTCL:
			cmdErr = new PretoCmdErrorPtcl(id,(int) error);
			break;
		default:
			break;
		}
	}
	

		
	/** @return the error Cmd */
	@Override
	public Cmd getCmdErr()
	{
		return cmdErr;
	}
	
	
	@Override
	public String getErrMsg()
	{
		 // When a command is present, the text is derived again from its stored value. The byte
		 // was widened to int when stored, so narrowing it back gives the same code, for example
		 // -127 back to 0x81.
		 return null == cmdErr ? getMessage() : PretoCmdError.getErrorMsg((byte)(int)cmdErr.getVal()) ;
	}


}
