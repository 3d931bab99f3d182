package com.selravik.comms.camatocol.cmd;

import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

/** This Cmd factory creates the commands for ODX models with fwVer 2.0 to 3.0.
 * The factory pattern is applied to present the hierarchy, see {@link CamatoCmdFactoryODX}.
 * MUST BE UPDATED according to what CmdKey has been added or removed!
 */
public class CamatoCmdFactoryODX20_30 extends CamatoCmdFactoryODX {
	/**
	 * Adds nothing, so on these versions the IoutMax and IoutAlrm getters are unmapped and
	 * createCmd throws CmdNotFoundException.
	 */
	private CamatoCmdFactoryODX20_30() throws ClassCastException, PktFormatException {	
	}
	public static CmdFactory getInstance() throws ClassCastException, PktFormatException {
		if(null == instance) {
			instance = new CamatoCmdFactoryODX20_30();
		}
		return instance;
	}
}
