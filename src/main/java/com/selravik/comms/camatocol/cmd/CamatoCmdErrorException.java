package com.selravik.comms.camatocol.cmd;

import com.selravik.comms.camatocol.cmd.pkt.CamatoPkt;
import com.selravik.comms.common.cmd.Cmd;
import com.selravik.comms.common.cmd.CmdErrorException;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

/**
 * This is a {@link CamatoCmdErrorException} implementation.
 * @see CamatoCmdError
 */
public class CamatoCmdErrorException extends CmdErrorException {
	private static final long serialVersionUID = 7406215056649689484L;

	public CamatoCmdErrorException(CamatoPkt pkt, CmdKey cmdKey, String err) 
			throws ClassCastException, PktFormatException {
		super(err);
		// a copy: the sent packet is shared with the factory's command
		this.cmdErr = new CamatoCmdError(new CamatoPkt(pkt.getFrame()), cmdKey);
		// getErrMsg reads the message back from this value, not from the exception message.
		this.cmdErr.setVal(err);
	}
	@Override
	public Cmd getCmdErr() { // return the CamatoCmdError object
		return cmdErr;
	}
	@Override
	public String getErrMsg() {
		return (String)cmdErr.getVal();
	}
}
