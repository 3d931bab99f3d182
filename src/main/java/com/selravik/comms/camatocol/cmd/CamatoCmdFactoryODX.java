package com.selravik.comms.camatocol.cmd;

import static com.selravik.comms.camatocol.cmd.CamatoCmd.*;
import static com.selravik.comms.camatocol.cmd.pkt.CamatoPkt.*;

import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

/** This is the parent Cmd factory for ODX models.
 * The concrete factory is chosen by fwVer.
 * MUST BE UPDATED according to what CmdKey has been added or removed!
 */
public abstract class CamatoCmdFactoryODX extends CamatoCmdFactory {
	protected CamatoCmdFactoryODX() throws ClassCastException, PktFormatException {
		// ODX reads RMS with Multi types, one value per phase, so getVal returns an array here
		// instead of a single number.
		hashMapFactory.put(mntrOutAcVoutRMS001, new CamatoCmdLongMulti (REQ_TYPE, MNTR_FUNC, MNTR_VOUT_RMS, null, 4));
		hashMapFactory.put(mntrOutAcIoutRMS001, new CamatoCmdDoubleMulti(REQ_TYPE, MNTR_FUNC, MNTR_IOUT_RMS, null, 2, 2));
	}
	public static CmdFactory getInstance() throws ClassCastException, PktFormatException {
		if(null == instance) {
			// fwVer must be set before the first call. An unknown fwVer only prints a message, and
			// null is returned.
			switch(CamatoCmdFactory.fwVer) { // must be created at the very beginning
			case FW_10 :
				CamatoCmdFactoryODX10.getInstance();
				break;
			case FW_20_30 :
				CamatoCmdFactoryODX20_30.getInstance();
				break;
			case FW_OVER_30 :
				CamatoCmdFactoryODXOver30.getInstance();
				break;
			default :
				System.out.println("Non-existent fwVer " + CamatoCmdFactory.fwVer + "!");
				break;
			}
		}
		return CamatoCmdFactoryODX.instance;
	}
}
