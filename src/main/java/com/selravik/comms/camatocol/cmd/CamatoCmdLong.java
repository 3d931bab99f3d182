package com.selravik.comms.camatocol.cmd;

import com.selravik.comms.camatocol.cmd.pkt.CamatoPkt;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

/** This is a {@link CamatoCmdLong} implementation.<br>
 * The base funcitonality of this class is that, it has a Long value,
 * which has a fixed memory size, as denoted by valIntLen. As it is the GUI that will refer to
 * the CMD classes, the classes MUST NOT be allowed to create it directly 
 * (as if that ever happens, it is a programming error).
 * Hence the constructor is defined as protected.
 * 
 * Applicable for Long type of CmdKeys:<br>
 * {@link CmdKey#mntrOutAcPout001}
 * 
* @see CamatoCmdFactory#createCmd(CmdKey, Object)
 */
public class CamatoCmdLong extends CamatoCmd {
	// constructor::1
	protected CamatoCmdLong(byte cmdType, byte func, 
			byte param, Object val, int valLen) 
			throws ClassCastException, PktFormatException {
		// Prototype form with a null cmdKey. createCmd supplies the key when it copies the
		// command.
		this(cmdType, func, param, val, null, valLen);
	}
	// constructor::2
	protected CamatoCmdLong(byte cmdType, byte func, 
			byte param, Object val, CmdKey cmdKey, int valLen) 
			throws ClassCastException, PktFormatException {
		// valLen, floatLen = 0
		super(cmdType, func, param, val, cmdKey, valLen, 0);
	}
	// constructor::3
	protected CamatoCmdLong(CamatoPkt pkt, int valLen) {
		this(pkt, null, valLen);
	}
	// constructor::4
	protected CamatoCmdLong(CamatoPkt pkt, CmdKey cmdKey, int valLen) {
		// Longs have no fraction part, so the float length is always 0.
		super(pkt, cmdKey, valLen, 0);
	}
	@Override
	public Object getVal() { // as Long
		// Data is decimal text, e.g. bytes "230" give 230L. Null data gives null, and non-numeric
		// text makes Long.valueOf throw NumberFormatException.
		return null == pkt.getData()
				? null 
				: Long.valueOf(new String(pkt.getData()));
	}
	@Override
	public void setVal(Object val) throws ClassCastException, PktFormatException {
		// val must be a Long, or the cast throws ClassCastException before any check. The check is
		// against valIntLen.
		if(isLongFormatOK((Long)val, valIntLen))
			pkt.setData(longToByteArray((Long)val, 4));
		else throw new PktFormatException("Wrong long format: " + val);
	}
}
