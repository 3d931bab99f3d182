/*
 * Checked exception holding a packet-format error text, returned by getErrMsg; getMessage stays
 * null because the text is not passed to Exception.
 */
package com.selravik.comms.common.cmd.pkt;

public class PktFormatException extends Exception
{
	private static final long serialVersionUID = 215566069601668249L;
	
	private String errMsg = null;
	
	public PktFormatException(String errMsg)
	{
		this.errMsg = errMsg;
	}
	
	public String getErrMsg()
	{
		return errMsg;
	}
}
