package com.selravik.comms.camatocol;

import com.selravik.comms.camatocol.cmd.pkt.CamatoPkt;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.comms.common.hwdrivers.HALCom;
import com.selravik.comms.common.hwdrivers.HALComException;

import java.io.IOException;

/**
 * Camato Hdl class.
 */
public class CamatoHdl {

	// Used to interface with communications
	private HALCom halCom;

	/**
	 * Constructor to initialize the global variables.
	 * 
	 * @param HALCom HAL communication interface
	 */
	public CamatoHdl(final HALCom halCom) {
		this.halCom = halCom;
	}

	/**
	 * Method to start the communications.
	 */
	protected void startComms() throws HALComException {
		this.halCom.openPort();
	}

	/**
	 * Method to stop the communications.
	 */
	protected void stopComms() {
		this.halCom.closePort();
	}

	/**
	 * Method to sendPacket a packet to the device.
	 * 
	 * @param CamatoPkt packet to be sent, timeout time to sendPacket packet.
	 * @return CamatoPkt received packet.
	 */
	protected synchronized CamatoPkt sendPacket(final CamatoPkt txPkt, final int tout) throws ClassCastException,
			PktFormatException, IOException, InterruptedException, HALComException {
		// Received packet
		CamatoPkt rxPkt = null;

		// Reception buffer
		final byte[] rxBuff = new byte[2048];

		// Reads the pending data on input buffer
		while (0 < halCom.getIn().available())
			this.halCom.getIn().read(rxBuff, 0, rxBuff.length);

		// Writes the outgoing frame to output buffer
		this.halCom.getOut().write(txPkt.getFrame());

		// Defines variables used to control reception
		boolean timeout = false;
		boolean valid = false;
		// Counts loop iterations, not elapsed time. Each iteration sleeps at least 1 ms, so tout
		// is only a lower bound in milliseconds, added on top of the initial 30 ms sleep.
		int totalTimeout = 0;

		// Sleep enough time to allow receipt frame processing
		Thread.sleep(30L);

		// Receives bytes until response or timeout time
		int rxBuffOffset = 0;
		// Reads accumulate in rxBuff, so a frame split over several reads is parsed again from the
		// start each time more bytes arrive.
		while (false == timeout && false == valid) {
			if (0 < this.halCom.getIn().available()) {
				// Once 2048 bytes are buffered without a valid frame, further reads ask for zero
				// bytes, and the loop simply runs until the timeout.
				rxBuffOffset += this.halCom.getIn().read(rxBuff, rxBuffOffset, rxBuff.length - rxBuffOffset);

				try {
					rxPkt = new CamatoPkt(rxBuff, rxBuffOffset);
					valid = true;
				} catch (PktFormatException e) {
					// A failed parse marks the result as an error but keeps waiting for more
					// bytes.
					rxPkt = new CamatoPkt();
					rxPkt.setRslt(CamatoPkt.RSLT_ERR);
				}
			}

			// Sleep to allow next data receipt
			Thread.sleep(1L);

			// Increases total timeout on every iteration
			totalTimeout++;

			// Control exit condition
			if (totalTimeout >= tout)
				timeout = true;
		}

		// If not valid rxPkt, sets timeout result
		if (false == valid && 0 == rxBuffOffset) {
			// A timeout is reported only if no byte arrived at all. Bytes that never formed a
			// valid frame end as "Invalid packet".
			rxPkt = new CamatoPkt();
			rxPkt.setRslt(CamatoPkt.RSLT_TOUT);
		}

		// Depending of reception results performs different actions
		if (rxPkt.getRslt() == CamatoPkt.RSLT_ACKED) {
			// Frame is OK
		} else if (rxPkt.getRslt() == CamatoPkt.RSLT_TOUT) {
			// Timeout error
			final String err_str = "Timeout waiting response.";
			throw new HALComException(err_str);
		} else if (rxPkt.getRslt() == CamatoPkt.RSLT_ERR) {
			// Invalid packet error
			throw new HALComException("Invalid packet: " + new String(rxBuff));
		}

		// Any other result value is returned unchanged for the caller to interpret.
		return rxPkt;
	}
}
