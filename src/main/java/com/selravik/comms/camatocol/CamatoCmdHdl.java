package com.selravik.comms.camatocol;

import com.selravik.comms.camatocol.cmd.CamatoCmd;
import com.selravik.comms.camatocol.cmd.CamatoCmdError;
import com.selravik.comms.camatocol.cmd.CamatoCmdErrorException;
import com.selravik.comms.camatocol.cmd.CamatoCmdFactory;
import com.selravik.comms.camatocol.cmd.CamatoCmdString;
import com.selravik.comms.camatocol.cmd.pkt.CamatoPkt;
import com.selravik.comms.common.CmdHdl;
import com.selravik.comms.common.cmd.Cmd;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.comms.common.hwdrivers.HALCom;
import com.selravik.comms.common.hwdrivers.HALComException;

import java.io.IOException;

/**
 * Camato command handler class.
 */
public class CamatoCmdHdl extends CmdHdl {
	// CamatoHdl attribute to interface with Camato protocol
	private CamatoHdl hdl;

	/**
	 * CamatoCmdHdl constructor.
	 * 
	 * @param halCom HAL interface to Camato CmdHdl
	 */
	public CamatoCmdHdl(final HALCom halCom) {
		this.hdl = new CamatoHdl(halCom);
	}

	/**
	 * Method to create a Camato command response.
	 * 
	 * @param pkt    received packet
	 * @param cmdKey key of the sent command
	 * @return created Cmd reply object
	 */
	private Cmd createCmdResp(final CamatoPkt pkt, final CmdKey cmdKey)
			throws ClassCastException, PktFormatException, CmdNotFoundException {
		Cmd cmd = null;

		// Selects command
		switch (((CamatoCmd) CamatoCmdFactory.getInstance().createCmd(cmdKey)).getPkt().getFunc()[0]) {
		case CamatoCmd.CFG_SET_FUNC:
		case CamatoCmd.CFG_SET_FORCE_FUNC:
			// For SET command response type is string
			cmd = new CamatoCmdString(pkt, cmdKey);
			break;
		case CamatoCmd.MNTR_FUNC:
		case CamatoCmd.CFG_GET_FUNC:
			// A new instance from the factory is given the received packet, so its getVal parses
			// the reply data.
			cmd = CamatoCmdFactory.getInstance().createCmd(cmdKey);
			((CamatoCmd) cmd).setPkt(pkt);
			break;
		// Any other function code, CFG_SET_FACTORY included, leaves cmd null, and the caller
		// receives null.
		default:
			// TODO Add errors controls (for now as system.out)
			System.out.println("Unknown function " + new String(pkt.getFunc()) + "!");
			break;
		}

		return cmd;
	}

	@Override
	/**
	 * Method to send a Camato command.
	 * 
	 * @param Cmd  instance of a GeneralCmd object
	 * @param tout application sets timeout [millisecond]to release communication
	 *             channel
	 * @return object Cmd instance.
	 */
	public Cmd sendCmd(final Cmd txCmd, final int tout)
			throws ClassCastException, CamatoCmdErrorException, PktFormatException, HALComException,
			CmdNotFoundException {
		// Sends the command packet and gets the response
		CamatoPkt rxPkt = null;

		try {
			// txCmd must be a CamatoCmd. Otherwise ClassCastException is thrown before anything is
			// sent.
			rxPkt = hdl.sendPacket(((CamatoCmd) txCmd).getPkt(), tout);
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
			throw sendError(e);
		}

		// Creates a temporal Cmd object to return
		Cmd rxCmd = null;

		// Selects response packet type
		switch (rxPkt.getRslt()) {
		case CamatoPkt.RSLT_ACKED:
			// After sending a Camato command, the response is created parsing the
			// received frame
			rxCmd = createCmdResp(rxPkt, txCmd.getCmdKey());
			break;
		case CamatoPkt.RSLT_ACKED | CamatoPkt.RSLT_ERR:
			// Gets error data
			String err_data;
			// Only an empty or a three-byte error payload is accepted. Both are decoded the same
			// way, and any other length is reported as a HALComException.
			if (0 == rxPkt.getData().length) {
				err_data = new String(rxPkt.getData());
			} else if (3 == rxPkt.getData().length) {
				err_data = new String(rxPkt.getData());
			} else {
				throw new HALComException("Invalid packet");
			}

			// Gets error message
			String err_str = CamatoCmdError.getErrMsg(err_data);

			// Selects exception type to throw depending of error
			if (err_str.equals(CamatoCmdError.UNKNOWN_ERR)) {
				throw new HALComException(err_str);
			} else {
				throw new CamatoCmdErrorException(((CamatoCmd) txCmd).getPkt(), txCmd.getCmdKey(), err_str);
			}
		// Any other result falls through, and null is returned.
		default:
			// TODO Add errors controls (for now as system.out)
			System.out.println("Unknwon result " + rxPkt.getRslt() + "!");
			break;
		}

		return rxCmd;
	}

	@Override
	/**
	 * Method to sendPacket a single byte array command to the device.
	 * 
	 * @param byte[] rawCmd command to sendPacket
	 * @param int    tout timeout to sendPacket command
	 * @return String[] first element is command sent and second is received
	 *         response
	 */
	public String[] sendRawCmd(byte[] rawCmd, int tout) throws ClassCastException, PktFormatException, HALComException {
		CamatoPkt rxPkt = null;
		CamatoPkt txPkt = null;

		try {
			// Creates the packet from the raw command
			txPkt = new CamatoPkt(rawCmd);
			rxPkt = hdl.sendPacket(txPkt, tout);
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
			throw sendError(e);
		}

		// The first element is the sent packet and the second is the reply.
		return new String[] { txPkt.toString(), rxPkt.toString() };
	}

	@Override
	/**
	 * Method to start the communication.
	 */
	public void startComms() throws HALComException {
		this.hdl.startComms();
	}

	@Override
	/**
	 * Method to stop the communication.
	 */
	public void stopComms() {
		this.hdl.stopComms();
	}
}
