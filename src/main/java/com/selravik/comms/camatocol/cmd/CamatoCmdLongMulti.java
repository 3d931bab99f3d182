package com.selravik.comms.camatocol.cmd;

import com.selravik.comms.camatocol.cmd.pkt.CamatoPkt;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

/** This is a {@link CamatoCmdLongMulti} implementation.<br>
 * The base funcitonality of this class is that, it handles long value array, compared
 * with {@link CamatoCmdLong}
 * As it is the GUI that will refer to the CMD classes, 
 * the classes MUST NOT be allowed to create it directly 
 * (as if that ever happens, it is a programming error).
 * Hence the constructor is defined as protected.
 * 
 * Applicable for Long type of CmdKeys:<br>
 * {@link CmdKey#mntrOutAcVoutRMS001}
* @see CamatoCmdFactory#createCmd(CmdKey, Object)
 */
public class CamatoCmdLongMulti extends CamatoCmdLong {
	// constructor::1
	protected CamatoCmdLongMulti(byte cmdType, byte func, 
			byte param, Object val, int valLen) 
			throws ClassCastException, PktFormatException {
		this(cmdType, func, param, val, null, valLen);
	}
	// constructor::2
	protected CamatoCmdLongMulti(byte cmdType, byte func, 
			byte param, Object val, CmdKey cmdKey, int valLen) 
			throws ClassCastException, PktFormatException {
		super(cmdType, func, param, val, cmdKey, valLen);
	}
	// constructor::3
	protected CamatoCmdLongMulti(CamatoPkt pkt, int valLen) {
		this(pkt, null, valLen);
	}
	// constructor::4
	protected CamatoCmdLongMulti(CamatoPkt pkt, CmdKey cmdKey, int valLen) {
		super(pkt, cmdKey, valLen);
	}
	@Override
	public Object getVal() { // return a long array
		// example response= "L=123\rT=125\rR=120\r\n"
		// example response= "O=123\rI=234\r\n"
		String [] valuesStr = (new String(pkt.getData())).split("\r");
		// One slot per CR-separated entry.
		long [] values = new long[valuesStr.length];
		int i = 0;
		for(String str: valuesStr) {
			// Only the digits after '=' are kept and the letter is dropped, e.g. "T=125" gives
			// 125. The entry order alone decides which phase a value is.
			values[i++] = Long.valueOf(str.split("=")[1]);
		}
		return values;
	}
	@Override
	public void setVal(Object val) throws ClassCastException, PktFormatException { // val is a long array!
		// val must be a long[], or the cast throws ClassCastException.
		if(isLongArrayFormatOK((long[])val, valIntLen))
			pkt.setData(longArrayToByteArray((long[])val, valIntLen));
		else { 
			// The message lists the rejected array, e.g. {1, 2} gives "[1, 2]".
			StringBuilder sb = new StringBuilder();
			int i = 0;
			sb.append("[");
			for(long v: (long[])val)
				sb.append((String.valueOf(v) + (((long[])val).length > ++i ? ", " : "")));
			sb.append("]");
			throw new PktFormatException("Wrong long format: " + sb.toString());
		}
	}
	/** Formats the values per phase for display.
	 * @return {@code S: 123 / T: 125 / R: 130}
	 */
	public String toStringVal() {
		// The capacity is only a starting size, because StringBuilder grows as needed.
		StringBuilder sb = new StringBuilder(9 + valIntLen * 3 + 2);
		char [] phases = {'S', 'T', 'R'};
		int i = 0;
		for(long v: (long [])getVal()) {
			// Labels follow position, not the letter in the response, and " / " follows only the
			// first two values.
			sb.append((phases[i++] + ": " + String.valueOf(v)) + (3 > i ? " / " : ""));
		}
		return sb.toString();
	}
}
