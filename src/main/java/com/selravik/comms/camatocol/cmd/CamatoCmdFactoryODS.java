package com.selravik.comms.camatocol.cmd;

import static com.selravik.comms.camatocol.cmd.CamatoCmd.*;
import static com.selravik.comms.camatocol.cmd.pkt.CamatoPkt.*;

import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

/** This Cmd factory creates the commands for ODS models.
 * MUST BE UPDATED according to what CmdKey has been added or removed!
 */
public class CamatoCmdFactoryODS extends CamatoCmdFactory {
	/**
	 * Runs after the CamatoCmdFactory constructor. On ODS both RMS readings are single Double
	 * values.
	 */
	private CamatoCmdFactoryODS() throws ClassCastException, PktFormatException {
		hashMapFactory.put(mntrOutAcVoutRMS001, new CamatoCmdDouble(REQ_TYPE, MNTR_FUNC, MNTR_VOUT_RMS, null, 3, 1));
		hashMapFactory.put(mntrOutAcIoutRMS001, new CamatoCmdDouble(REQ_TYPE, MNTR_FUNC, MNTR_IOUT_RMS, null, 3, 1));
	}
	/**
	 * Reached through CamatoCmdFactory.getInstance. A direct call skips configEnumValues.
	 */
	public static CmdFactory getInstance() throws ClassCastException, PktFormatException {
		if(null == instance)
			instance = new CamatoCmdFactoryODS();
		return instance;
	}
}
