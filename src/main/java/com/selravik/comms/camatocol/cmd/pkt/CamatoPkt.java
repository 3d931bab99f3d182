package com.selravik.comms.camatocol.cmd.pkt;

import com.selravik.comms.common.cmd.pkt.PktFormatException;

/**
 * Defines a CAMATO packet structure.
 * A CAMATO packet consists of a 2 bytes header, a 1 byte Operation Code,
 * a 1 byte Parameter, and the data an amount of bytes. The header is unused.
 * The data can be anything from 0 to 24 bytes (even zero bytes, but it is
 * there for the purpose of a general treatment, this can be overriden any time
 * of course).
 * Additionally, a receiving packet contains a result byte showing the result of
 * the reception of the packet in the communication port (ACK and ERR).
 * It is an application specific class.
 */
public class CamatoPkt {

	/**
	 * Definition of the packet header.
	 */
	private byte[] header;
	/**
	 * Definition of the packet Operation Code.
	 */
	private byte[] func;
	/**
	 * Definition of the Parameter, it usually indicates if the current
	 * operation is to read (Parameter = G) or to write the module (Parameter = S).
	 */
	private byte[] param;
	
	/**
	 * Definition of the packet data, it may be unused in the case of reading
	 * (Parameter = G) and in the case of an Operation Code unknown for the
	 * end application device.
	 */
	private byte[] data;

	/**
	 * Result byte containing 3 bits for result ACK, TOUT and ERR.
	 */
	private byte rslt;

	/**
	 * Command details packet class, constant strings represent the
	 * Operation Code for every operation to the Camato modules.
	 */
	public static final byte MNTR_VIN             = 'V';
	public static final byte MNTR_VOUT_RMS        = 'U';
	public static final byte MNTR_IOUT_RMS        = 'I';
	public static final byte MNTR_TEMP            = 'T';
	public static final byte MNTR_NOM_FOUT        = 'F';
	public static final byte MNTR_POUT            = 'W';
	public static final byte MNTR_STS             = 'S';
	public static final byte MNTR_NIPA            = 'M';
	public static final byte MNTR_FW_VER          = 'R';
	public static final byte CFG_VIN_MIN          = '1';
	public static final byte CFG_VIN_MIN_ALRM     = '2';
	public static final byte CFG_STS              = '3';
	public static final byte CFG_VOUT_RMS         = '4';
	public static final byte CFG_IOUT_MAX         = '5';
	public static final byte CFG_FOUT             = '6';
	public static final byte CFG_IOUT_ALRM        = '7';
	public static final byte CFG_RST              = '8';
	public static final byte MNTR_VIN_RIPPLE      = 'v';
	public static final byte MNTR_CURR_FOUT       = 'f';
	public static final byte MNTR_CURR_VOUT_SETPOINT = 'u';
	public static final byte CFG_VIN_MIN_START    = 'L';
	public static final byte CFG_FINIT            = 'O';
	public static final byte CFG_RAMP_UP          = 'P';
	public static final byte CFG_RAMP_DOWN        = 'Q';
	public static final byte CFG_MID_PWR_FREQ     = 'X';
	public static final byte CFG_VOUT_MODE        = 'Y';
	public static final byte CFG_VOUT_INIT_STS    = 'B';
	public static final byte CFG_SOFT_START       = '9';
	public static final byte CFG_AUTO_CHANGE_ON_V = 'g';
	public static final byte CFG_AUTO_CHANGE_OFF_V = 'h';
	public static final byte CFG_MID_PWR_CFG      = 'f';
	public static final byte CFG_VOUT_POII_DEL    = 'j';
	public static final byte CFG_VOUT_POIF_DEL    = 'k';
	
	/**
	 * These reuse the byte values '1' to '5' of CFG_VIN_MIN to CFG_IOUT_MAX, so the byte alone
	 * does not tell the two groups apart.
	 */
	public static final byte CFG_FORCE_FOUT       = '1';
	public static final byte CFG_FORCE_VOUT       = '2';
	public static final byte CFG_FORCE_FOUT_VF    = '3';
	public static final byte CFG_FORCE_OUT_PHASE  = '4';
	public static final byte CFG_FACT_IOUT_MAX    = '5';

	/**
	 * Result packet class, constant strings represent the result of the
	 * operation as a combination result between ACK and ERR.
	 *  - ACK - CFs have received the command.
	 *  - ERR - CFs have received an invalid command.
	 *  - PTE - The COM manager can not send the command (not exisitng
	 *          or connected com port).
	 *  - TOUT - The timeout of the operation has occurred.
	 */
	public static final byte RSLT_TOUT = 1<<0;
	/**
	 * The result bits are independent flags combined with OR; a received "ERR" ends with ACKED and
	 * ERR set, 2 | 4 = 6.
	 */
	public static final byte RSLT_ACKED = 1<<1;
	public static final byte RSLT_ERR = 1<<2;
	

	/**
	 * No-args constructor.
	 */
	public CamatoPkt () { }

	/**
	 * Creates a writing CAMATO packet with no data provided, see
	 * {@link com.selravik.comms.camatocol.cmd.pkt.CamatoPkt#CamatoPkt(byte[], byte, byte, byte[])}.
	 * 
	 * @param header the packet's header
	 * @param func the packet's operation code
	 * @param param the packet's parameter S:write, G:read
	 */
	public CamatoPkt(byte[] header, byte func, byte param)
			throws ClassCastException, PktFormatException {
		// Null data makes getFrame emit header, operation code and parameter only.
		this(header, func, param, null);
	}
	
	/**
	 * Creates a writing CAMATO packet.<br>
	 * 
	 * @param header the packet's header
	 * @param func the packet's operation code
	 * @param param the packet's parameter 'S'
	 * @param data the packet's data
	 */
	public CamatoPkt(byte[] header, byte func, byte param, byte[] data)
			throws ClassCastException {
		this.header = header;
		// Operation code and parameter are held as arrays so getFrame copies every part the same
		// way; a parsed "Vpp" parameter is 3 bytes long.
		this.func = new byte[] {func};
		this.param = new byte[] {param};
		// The array is stored as given, not copied, so later changes by the caller show up in
		// getFrame.
		this.data = data;
		this.rslt = 0;
	}

	/**
	 * Builds the packet object by splitting the frame located in its
	 * header, operation code, parameter and data.
	 * 
	 * @param rawBytes the byte array of the constructed frame.
	 * @throws ArrayIndexOutOfBoundsException if frame size is not enough. 
	 */
	public CamatoPkt(byte[] rawBytes) throws ArrayIndexOutOfBoundsException {
		// Needs at least 4 bytes, or indexing throws; exactly 4 bytes gives empty data.
		this.header = new byte[] {rawBytes[0], rawBytes[1]};
		this.func = new byte[] {rawBytes[2]};
		this.param = new byte[] {rawBytes[3]};
		// Everything after the fourth byte is data, e.g. a 10-byte frame gives 6 data bytes.
		this.data = new byte[rawBytes.length - 4];
		for (int btCnt = 4; rawBytes.length > btCnt; btCnt++) {
			this.data[btCnt - 4] = rawBytes[btCnt];
		}
	}

	/**
	 * Creates a reading packet by splitting the received frame into its
	 * header, parameter and data.
	 * 
	 * The result byte is set to ACK when a frame of a supported size is received.
	 * The byte is also set to ERR if the "ERR" or "PTE" string is received.
	 * 
	 * @param frame Current received frame from the communication port.
	 * @param len Frame size after the trailing newline and carriage return.
	 * @throws ClassCastException
	 * @throws PktFormatException if the frame content or size is not supported
	 */
	public CamatoPkt(byte[] frame, int len) throws ClassCastException, PktFormatException {
		int btCnt = 0;
		// Only the first len bytes are used; frame must hold at least len bytes or the copy
		// throws.
		byte[] frameUtil = new byte[len];
		System.arraycopy(frame, 0, frameUtil, 0, frameUtil.length);
		this.rslt = 0;
		// A 2-byte frame is accepted only as "OK".
		if ((2 == len) && (false == "OK".equals(new String(frameUtil))))
			throw new PktFormatException("Rx: " + new String(frameUtil));
		// A 3-byte frame is accepted only as "ERR" or "PTE".
		if ((3 == len) && (false == ("ERR".equals(new String(frameUtil))) &&
				              (false == ("PTE".equals(new String(frameUtil))))))
			throw new PktFormatException("Rx: " + new String(frameUtil));
		// Only lengths 2, 3, 7, 8, 10 and 28 pass; each of them gets ACKED, including "ERR" and
		// "PTE".
		if ((2 == len) || (3 == len) || (10 == len) || (7 == len) || (8 == len) || (28 == len)) {
		    /* Some different packet sizes are supported since they are
		     * possible results
		     */
			this.rslt |= RSLT_ACKED; /* dont care the trailing byte (CR - NL) */
		} else
			throw new PktFormatException("Rx: " + new String(frameUtil));
		
		// This constructor has no operation code: the byte after the header goes to param and func
		// stays null. "OK" and "ERR" leave header and param null.
		if (("PTE".equals(new String(frameUtil))) || (3 < len)){
			this.header = new byte[] {frameUtil[btCnt++], frameUtil[btCnt++]};
			/* long packet with the 3 bytes "Vpp" as parameter */
			if ((MNTR_VIN == frameUtil[btCnt]) && (('p' == frameUtil[btCnt + 1]) && ('p' == frameUtil[btCnt + 2]))) {
				// "Vpp" is accepted only in a 10-byte frame: 2 header, 3 parameter and 5 data
				// bytes.
				if(10 != len)
					throw new PktFormatException("Rx: " + new String(frameUtil));
				this.param = new byte[] { frameUtil[btCnt++], frameUtil[btCnt++], frameUtil[btCnt++] };
			} else {
				this.param = new byte[] { frameUtil[btCnt++] };
			}
		}
		// For "OK" and "ERR" nothing was consumed, so the whole text becomes data; otherwise data
		// is len minus 3, e.g. 28 gives 25 bytes.
		if (false == ("PTE".equals(new String(frameUtil)))){
			this.data = new byte[len - btCnt];
			for (int btCnt2 = 0; data.length > btCnt2 ; btCnt2++)
				this.data[btCnt2] = frameUtil[btCnt + btCnt2];
		} else
			this.data = null;
		
		/* for receiving "ERR" as string instead of byte */
		if (("PTE".equals(new String(frameUtil))) || ("ERR".equals(new String(frameUtil)))) {
			// ERR is added on top of ACKED, so these frames carry both flags.
			this.rslt |= RSLT_ERR; /* dont care the trailing byte (CR - NL) */
		}		
	}

	/**
	 * Return packet's header.
	 * 
	 * @return the packet's header.
	 */
	public byte[] getHeader() {
		// Getters return the internal arrays, not copies.
		return header;
	}

	/**
	 * Return packet's Operation Code.
	 * 
	 * @return the packet's Operation Code.
	 */
	public byte[] getFunc() {
		return func;
	}

	/**
	 * Return packet's parameter
	 * 
	 * @return the packet's parameter
	 */
	public byte[] getParam() {
		return param;
	}

	/**
	 * Returns packet's data.
	 * 
	 * @return the packet's data
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * Sets packet's data.
	 * 
	 * @param data the packet's data
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Returns the packet's result, see {@link com.selravik.comms.camatocol.cmd.pkt.CamatoPkt}.
	 * 
	 * @return the packet's result
	 */
	public byte getRslt() {
		return rslt;
	}

	/**
	 * Sets the packet's result, see {@link com.selravik.comms.camatocol.cmd.pkt.CamatoPkt}.
	 * 
	 * @param rslt the packet's result
	 */
	public void setRslt(byte rslt) {
		this.rslt = rslt;
	}

	/**
	 * Return the byte array which constitute the packet's frame.
	 * 
	 * @return the byte array which constitute the packet's frame.
	 */
	public byte[] getFrame() {
		// Null parts add no bytes. A parsed packet has no func, so its frame is the received text
		// again, e.g. "OK" from data or "PTE" from header plus param.
		byte[] frame = new byte[((header != null) ? header.length : 0 )
		                        + ((func != null) ? func.length : 0)
		                        + ((param != null) ? param.length : 0)
		                        + ((data != null) ? data.length: 0)];
		int btCnt = 0;
		
		if (null != header) {
			System.arraycopy(header, 0, frame, btCnt, header.length);
			btCnt += header.length;
		}
		if (null != func) {
			System.arraycopy(func, 0, frame, btCnt, func.length);
            btCnt += func.length;
		}
		if (null != param) {
			System.arraycopy(param, 0, frame, btCnt, param.length);
            btCnt += param.length;
		}
		if (null != data)
			System.arraycopy(data, 0, frame, btCnt, data.length);
		
		return frame;
	}

	/**
	 * Flags are listed in the order ACK, ERR, TOUT, e.g. 6 gives "ACK|ERR" and 0 gives an empty
	 * string.
	 */
	private String getResultString() {
		StringBuffer resp = new StringBuffer(20);
		
		if ((rslt & RSLT_ACKED) == RSLT_ACKED)
			resp.append("ACK|");
		if ((rslt & RSLT_ERR) == RSLT_ERR)
			resp.append("ERR|");
		if ((rslt & RSLT_TOUT) == RSLT_TOUT)
			resp.append("TOUT|");
		// Drops the last separator; the guard keeps an empty result from failing.
		if (0 < resp.length())
			resp.deleteCharAt(resp.length()-1);
		return resp.toString();
	}
	
	/**
	 * Describes the packet in a string format.
	 */
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer(200);
		// %5s pads shorter results on the left to 5 characters and does not cut longer ones.
		ret.append(new String(String.format("<%5s>: %s",
		                                    getResultString(),
		                                    new String(getFrame()))));
		return ret.toString();
	}
}
