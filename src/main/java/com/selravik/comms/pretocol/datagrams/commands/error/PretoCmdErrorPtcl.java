/*
 * Lists the protocol-level error codes and builds error commands of that kind through the
 * PretoCmdError constructor.
 */
package com.selravik.comms.pretocol.datagrams.commands.error;

import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

public class PretoCmdErrorPtcl extends PretoCmdError 
{
	/**
	 * Codes 0x01 to 0x04 sit below every application code, so getErrorMsg can tell the two kinds
	 * apart without the error type.
	 */
	public static final Object PRET_INT_ERR = 0x01;
	public static final Object CRC_INVALID = 0x02;
    public static final Object INS_NOT_CFG= 0x03;
    public static final Object PKT_LEN_INVALID= 0x04;
    
    // ---------------------------------------------------
    // ---------------- Constructors ---------------------
	public PretoCmdErrorPtcl(CmdKey id, Object value) throws ClassCastException, PktFormatException, CmdNotFoundException
	{
		super(id, value);
	}
}
