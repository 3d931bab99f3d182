package com.selravik.comms.camatocol.cmd;

import static com.selravik.comms.camatocol.cmd.CamatoCmd.*;
import static com.selravik.comms.camatocol.cmd.pkt.CamatoPkt.*;

import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

/** This Cmd factory creates the commands for ODX models with fwVer 1.0.
 * The factory pattern is applied to present the hierarchy, see {@link CamatoCmdFactoryODX}.
 * MUST BE UPDATED according to what CmdKey has been added or removed!
 */
public class CamatoCmdFactoryODX10 extends CamatoCmdFactoryODX {
	/**
	 * Firmware 1.0 returns both current limits as Long, while firmware above 3.0 returns Double.
	 * Callers get a different value type per firmware.
	 */
	private CamatoCmdFactoryODX10() throws ClassCastException, PktFormatException {	
		hashMapFactory.put(configOutAcIoutMaxGet001, new CamatoCmdLong(REQ_TYPE, CFG_SET_FUNC, CFG_IOUT_MAX, null, 4));
		hashMapFactory.put(configOutAcIoutAlrmGet001, new CamatoCmdLong(REQ_TYPE, CFG_SET_FUNC, CFG_IOUT_ALRM, null, 4));
	}
	public static CmdFactory getInstance() throws ClassCastException, PktFormatException {
		if(null == instance) {
			instance = new CamatoCmdFactoryODX10();
		}
		return instance;
	}
}
