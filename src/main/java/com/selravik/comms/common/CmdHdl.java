package com.selravik.comms.common;

import com.selravik.comms.common.cmd.Cmd;
import com.selravik.comms.common.cmd.CmdErrorException;
import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.comms.common.hwdrivers.HALComException;
import com.selravik.comms.pretocol.datagrams.PretocolSegmentFormatException;

/**
 * Transport side of command exchange: send a command and wait up to timeout for the reply, start
 * and stop the line.
 */
public abstract class CmdHdl {
	
	public abstract Cmd sendCmd(Cmd cmdReq, int timeout)
			throws CmdErrorException, HALComException,
			ClassCastException,
			PktFormatException,
			CmdNotFoundException;

	public abstract String[] sendRawCmd(byte[] cmdReq, int timeout)
			throws ClassCastException,
			PktFormatException,
			HALComException,
			PretocolSegmentFormatException;
	
	public abstract void startComms() throws HALComException;
	
	public abstract void stopComms() throws InterruptedException;

	/**
	 * The error a send reports when the line fails or the wait for the reply is
	 * interrupted; an interrupt stays set for the calling thread.
	 */
	protected static HALComException sendError(Exception e) {
		// Catching InterruptedException clears the thread's interrupt flag; setting it again lets
		// callers further up still see the interrupt.
		if (e instanceof InterruptedException) {
			Thread.currentThread().interrupt();
		}
		// The cause is kept inside the returned exception; the caller has to throw it.
		return new HALComException(e);
	}
}
