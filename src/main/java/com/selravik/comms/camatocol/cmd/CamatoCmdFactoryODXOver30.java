package com.selravik.comms.camatocol.cmd;

import static com.selravik.comms.camatocol.cmd.CamatoCmd.*;
import static com.selravik.comms.camatocol.cmd.pkt.CamatoPkt.*;

import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

/** This Cmd factory creates the commands for ODX models with fwVer above 3.0.
 * The factory pattern is applied to present the hierarchy, see {@link CamatoCmdFactoryODX}.
 * MUST BE UPDATED according to what CmdKey has been added or removed!
 */
public class CamatoCmdFactoryODXOver30 extends CamatoCmdFactoryODX {
	/**
	 * Above 3.0 the current getters use CFG_GET_FUNC and Double values, matching the other getters
	 * in the shared map.
	 */
	private CamatoCmdFactoryODXOver30() throws ClassCastException, PktFormatException {		
		hashMapFactory.put(configOutAcIoutMaxGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_IOUT_MAX, null, 3, 1));
		hashMapFactory.put(configOutAcIoutAlrmGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_IOUT_ALRM, null, 3, 1));
	}
	public static CmdFactory getInstance() throws ClassCastException, PktFormatException {
		if(null == instance) {
			instance = new CamatoCmdFactoryODXOver30();
		}
		return instance;
	}
}
