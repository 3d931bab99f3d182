package com.selravik.comms.camatocol.cmd;

import com.selravik.comms.camatocol.cmd.pkt.CamatoPkt;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

/** This is a {@link CamatoCmdString} implementation.<br>
 * The base funcitonality of this class is that, it has a String value.
 * As it is the GUI that will refer to the CMD classes, 
 * the classes MUST NOT be allowed to create it directly 
 * (as if that ever happens, it is a programming error).
 * Hence the constructor is defined as protected.
 * 
 * Applicable for String type of CmdKeys:<br>
 * {@link CmdKey#paramGnrlNIPA}, {@link CmdKey#paramGnrlFwVersion}
 * 
* @see CamatoCmdFactory#createCmd(CmdKey, Object)
 */
public class CamatoCmdString extends CamatoCmd {
	// constructor::1
	protected CamatoCmdString(byte cmdType, byte func, 
			byte param, Object val) 
			throws ClassCastException, PktFormatException {
		// Prototype form with a null cmdKey. createCmd supplies the key when it copies the
		// command.
		this(cmdType, func, param, val, null);
	}
	// constructor::2
	protected CamatoCmdString(byte cmdType, byte func, byte param, Object val, CmdKey cmdKey) 
			throws ClassCastException, PktFormatException {
		// valLen = 0, floatLen = 0
		super(cmdType, func, param, val, cmdKey, 0, 0);
	}
	// constructor::3
	protected CamatoCmdString(CamatoPkt pkt) {
		this(pkt, null);
	}
	// constructor::4
	public CamatoCmdString(CamatoPkt pkt, CmdKey cmdKey) {
		// Strings have no fixed value length, so both lengths are 0 and isStringFormatOK alone
		// decides what setVal accepts.
		super(pkt, cmdKey, 0, 0);
	}
	@Override
	public Object getVal() {
		// The bytes are decoded with the platform default charset. Null data gives null rather
		// than an empty string.
		return null == pkt.getData() ? null : new String(pkt.getData());
	}
	@Override
	public void setVal(Object val) throws ClassCastException, PktFormatException {
		// A non-String val throws ClassCastException. getBytes uses the platform default charset,
		// so non-ASCII text can encode differently from one machine to another.
		if(isStringFormatOK((String)val))
			pkt.setData(((String)val).getBytes());
		else throw new PktFormatException("Wrong String format: " + val);
	}
}
