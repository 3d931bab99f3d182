package com.selravik.comms.camatocol.cmd;

import com.selravik.comms.camatocol.cmd.pkt.CamatoPkt;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

/**
 * Class to represent an Camato error.
 */
public class CamatoCmdError extends CamatoCmdString {

	// Most common Camato error strings
	public static final String CMD_NOT_SUP = "";
	public static final String INV_VAL = "ERR";
	public static final String UNKNOWN_ERR = "Unknown error";

	/**
	 * Method to get error message depending on error string.
	 *
	 * @param String err error code
	 * @return String error message
	 */
	public static String getErrMsg(final String err) {
		String msg;

		// Selects error message depending on error code
		switch (err) {
		case CMD_NOT_SUP:
			msg = "Command not supported";
			break;
		case INV_VAL:
			msg = "Invalid value";
			break;
		default:
			// Unknown error
			msg = UNKNOWN_ERR;
			break;
		}

		return msg;
	}

	/**
	 * Method to create a CamatoCmdError reply object.
	 * 
	 * @param Packet received
	 */
	protected CamatoCmdError(final CamatoPkt pkt) throws ClassCastException, PktFormatException {
		this(pkt, null);
	}

	/**
	 * Method to create a CamatoCmdError reply object.
	 * 
	 * @param CamatoPkt received
	 */
	protected CamatoCmdError(final CamatoPkt pkt, final CmdKey cmdKey) throws ClassCastException, PktFormatException {
		// Calls constructor in CamatoCmdString
		super(pkt, cmdKey);
	}
}
