/*
 * Builds Camato command objects from a table of prototype commands keyed by CmdKey. The
 * constructor fills the table with entries that every model shares. The ODS and ODX subclass
 * constructors then add their own model- or firmware-specific entries, because Java runs this
 * constructor before theirs. getInstance first sets the enum value fields, then dispatches on
 * protocol to a subclass that stores itself in the shared instance field. protocol, and fwVer for
 * ODX, must be set before the first call. createCmd looks up a prototype, builds a new command of
 * the same concrete class from its packet and lengths, and optionally sets a value on it.
 */
package com.selravik.comms.camatocol.cmd;

import static com.selravik.comms.camatocol.cmd.CamatoCmd.*;
import static com.selravik.comms.camatocol.cmd.pkt.CamatoPkt.*;

import com.selravik.comms.camatocol.cmd.hash.CamatoCmdFactoryHash;
import com.selravik.comms.common.cmd.Cmd;
import com.selravik.comms.common.cmd.CmdFactory;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.pkt.PktFormatException;

/** This is an implemented singleton class. And the only entity
 * responsible for creating the {@link CamatoCmd} objects.
 * 
 * Uses {@link CmdKey} and protocol, fwVer to supply and encapsulate
 * the implementation details about message setup, such as 
 * cmdType, func, param and valMaxLen.
 * 
 * MUST BE UPDATED according to what {@link CmdKey} has been added or removed!
 */
public abstract class CamatoCmdFactory extends CmdFactory {
	protected CamatoCmdFactory() throws ClassCastException, PktFormatException {
		// hashMapFactory is inherited. Everything put here is visible to every subclass, since
		// subclass constructors only add to this same table afterwards.
		hashMapFactory = new CamatoCmdFactoryHash(47);
		// ALL
		hashMapFactory.put(mntrInDcVin001, new CamatoCmdDouble(REQ_TYPE, MNTR_FUNC, MNTR_VIN, null, 3, 1));
		hashMapFactory.put(mntrPrpTemp001, new CamatoCmdDouble(REQ_TYPE, MNTR_FUNC, MNTR_TEMP, null, 3, 1));
		hashMapFactory.put(mntrOutAcFoutNom001, new CamatoCmdDouble(REQ_TYPE, MNTR_FUNC, MNTR_NOM_FOUT, null, 3, 1));
		hashMapFactory.put(mntrOutAcVoutSts001, new CamatoCmdDouble(REQ_TYPE, MNTR_FUNC, MNTR_STS, null, 3, 1));
		// The two String entries pass no lengths; CamatoCmdString hands 0 and 0 to its super
		// constructor.
		hashMapFactory.put(paramGnrlNIPA, new CamatoCmdString(REQ_TYPE, MNTR_FUNC, MNTR_NIPA, null));
		hashMapFactory.put(paramGnrlFwVersion, new CamatoCmdString(REQ_TYPE, MNTR_FUNC, MNTR_FW_VER, null));
		hashMapFactory.put(mntrInDcVinRipple001, new CamatoCmdDouble(REQ_TYPE, MNTR_FUNC, MNTR_VIN_RIPPLE, null, 3, 1));
		hashMapFactory.put(mntrOutAcFout001, new CamatoCmdDouble(REQ_TYPE, MNTR_FUNC, MNTR_CURR_FOUT, null, 3, 1));
		hashMapFactory.put(mntrOutAcVoutSetPoint001, new CamatoCmdDouble(REQ_TYPE, MNTR_FUNC, MNTR_CURR_VOUT_SETPOINT, null, 3, 1));
		// This is the only Long prototype in the shared table, with length 4 and no float part.
		hashMapFactory.put(mntrOutAcPout001, new CamatoCmdLong(REQ_TYPE, MNTR_FUNC, MNTR_POUT, null, 4));
		hashMapFactory.put(configInDcUVLOSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_VIN_MIN, null, 3, 1));
		hashMapFactory.put(configInDcUVLOAlrmSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_VIN_MIN_ALRM, null, 3, 1));
		hashMapFactory.put(configOutAcVoutStsSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_STS, null, 3, 1));
		hashMapFactory.put(configOutAcVoutRMSSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_VOUT_RMS, null, 3, 1));
		hashMapFactory.put(configOutAcIoutMaxSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_IOUT_MAX, null, 3, 1));
		hashMapFactory.put(configOutAcFoutNomSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_FOUT, null, 3, 1));
		hashMapFactory.put(configOutAcIoutAlrmSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_IOUT_ALRM, null, 3, 1));
		hashMapFactory.put(actionGnrlReset, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_RST, null, 3, 1));
		hashMapFactory.put(configInDcUVSSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_VIN_MIN_START, null, 3, 1));
		hashMapFactory.put(configOutAcFinStartSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_FINIT, null, 3, 1));
		hashMapFactory.put(configOutAcRampUpCyclesSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_RAMP_UP, null, 3, 1));
		hashMapFactory.put(configOutAcRampDownCyclesSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_RAMP_DOWN, null, 3, 1));
		hashMapFactory.put(configPropMidPwrFreqSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_MID_PWR_FREQ, null, 3, 1));
		hashMapFactory.put(configOutAcVoutInitStsSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_VOUT_INIT_STS, null, 3, 1));
		hashMapFactory.put(configPropVoutModeSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_VOUT_MODE, null, 3, 1));
		hashMapFactory.put(configOutAcSoftStartCyclesSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_SOFT_START, null, 3, 1));
		hashMapFactory.put(configPropAutoChangeVoutOnSet, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_AUTO_CHANGE_ON_V, null, 3, 1));
		hashMapFactory.put(configPropAutoChangeVoutOffSet, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_AUTO_CHANGE_OFF_V, null, 3, 1));
		hashMapFactory.put(configPropMidPwrCfgSet, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_MID_PWR_CFG, null, 3, 1));
		// This is the only entry using CFG_SET_FACTORY instead of CFG_SET_FUNC.
		hashMapFactory.put(calibPropIoutMaxSet, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FACTORY, CFG_FACT_IOUT_MAX, null, 3, 1));
		hashMapFactory.put(configPropPoiOffDelSet, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_VOUT_POII_DEL, null, 3, 1));
		hashMapFactory.put(configPropVoutOnDelSet, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FUNC, CFG_VOUT_POIF_DEL, null, 3, 1));
		// Get keys reuse the param codes of the matching Set keys with CFG_GET_FUNC. For example,
		// configInDcUVLOSet001 and configInDcUVLOGet001 both use CFG_VIN_MIN.
		// configOutAcIoutMaxGet001 and configOutAcIoutAlrmGet001 are not put here; only
		// CamatoCmdFactoryODX10 and CamatoCmdFactoryODXOver30 put them.
		hashMapFactory.put(configInDcUVLOGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_VIN_MIN, null, 3, 1));
		hashMapFactory.put(configInDcUVLOAlrmGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_VIN_MIN_ALRM, null, 3, 1));
		hashMapFactory.put(configOutAcVoutStsGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_STS, null, 3, 1));
		hashMapFactory.put(configOutAcVoutRMSGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_VOUT_RMS, null, 3, 1));
		hashMapFactory.put(configOutAcFoutNomGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_FOUT, null, 3, 1));
		hashMapFactory.put(configInDcUVSGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_VIN_MIN_START, null, 3, 1));
		hashMapFactory.put(configOutAcFinitStartGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_FINIT, null, 3, 1));
		hashMapFactory.put(configOutAcRampUpCyclesGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_RAMP_UP, null, 3, 1));
		hashMapFactory.put(configOutAcRampDownCyclesGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_RAMP_DOWN, null, 3, 1));
		hashMapFactory.put(configPropMidPwrFreqGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_MID_PWR_FREQ, null, 3, 1));
		hashMapFactory.put(configOutAcSoftStartCyclesGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_SOFT_START, null, 3, 1));
		hashMapFactory.put(configOutAcVoutInitStsGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_VOUT_INIT_STS, null, 3, 1));
		hashMapFactory.put(configPropVoutModeGet001, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_VOUT_MODE, null, 3, 1));
		hashMapFactory.put(configPropPoiOffDelGet, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_VOUT_POII_DEL, null, 3, 1));
		hashMapFactory.put(configPropVoutOnDelGet, new CamatoCmdDouble(REQ_TYPE, CFG_GET_FUNC, CFG_VOUT_POIF_DEL, null, 3, 1));
		// The forced-set group uses CFG_SET_FORCE_FUNC and has no Get counterparts in this table.
		hashMapFactory.put(configPropForcedFoutSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FORCE_FUNC, CFG_FORCE_FOUT, null, 3, 1));
		hashMapFactory.put(configPropForcedVoutSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FORCE_FUNC, CFG_FORCE_VOUT, null, 3, 1));
		hashMapFactory.put(configPropForcedFoutVFSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FORCE_FUNC, CFG_FORCE_FOUT_VF, null, 3, 1));
		hashMapFactory.put(configPropForcedPhaseOutOrderSet001, new CamatoCmdDouble(REQ_TYPE, CFG_SET_FORCE_FUNC, CFG_FORCE_OUT_PHASE, null, 3, 1));
	}
	/** Initialize the Camato enum value fields
	 * once and before any object creation takes place.*/
	public static void configEnumValues() {
		// These fields are assigned only through getInstance while no factory exists yet, so they
		// are set before the first factory object is built.
		voutAC_on = 999.9;
		voutAC_off = 0.0;
		voutAC_OverLoad = 222.2;
		voutAC_Shortcircuit = 111.1;
		phaseOrder_RST = 111.1;
		phaseOrder_SRT = 222.2;
		freqout_50 = 50.0;
		freqout_60 = 60.0;
		camatoVoutMode_PinMode = 111.1;
		camatoVoutMode_MidPower = 222.2;
	}
	/** Returns the factory matching the configured protocol, creating it on first use. */
	public static CmdFactory getInstance() throws ClassCastException, PktFormatException {
		// instance is the shared field that every subclass getInstance writes. Once it is set,
		// neither protocol nor fwVer is read again.
		if(null == CamatoCmdFactory.instance) {
			// This must run before the subclass getInstance, as the method's doc requires the
			// values to be set before any object creation.
			configEnumValues();
			switch(CamatoCmdFactory.protocol) {
			case CAMATO_ODS :
				CamatoCmdFactoryODS.getInstance();
				break;
			case CAMATO_ODX :
				// CamatoCmdFactoryODX.getInstance chooses a further subclass by fwVer.
				CamatoCmdFactoryODX.getInstance();
				break;
			default :
				// For an unknown protocol, instance stays null, so this call returns null. The
				// next call then repeats configEnumValues and the dispatch.
				System.out.println("Non-existent protocol " + CamatoCmdFactory.protocol + "!");
				break;
			}
		}
		return CamatoCmdFactory.instance;
	}
	/** Create a CMD object based on the {@link CmdKey} {@code cmdKey}.
	 * 
	 * The purpose is to encapsulate the implementation details about message setup. 
	 * 
	 * !!MUST BE updated when {@link CmdKey} is changed!!!
	 * @param cmdKey - valid values may be found in {@link CmdKey} class
	 * @return the created Cmd object
	 * @throws ClassCastException no much sense in this case
	 * @throws PktFormatException no much sense in this case
	 * @throws CmdNotFoundException to signal the non-existence of requested Cmd
	 */
	@Override
	public Cmd createCmd(CmdKey cmdKey) throws ClassCastException, PktFormatException, CmdNotFoundException {
		// Passing null for val skips the setVal step, so the command keeps the prototype's data.
		return createCmd(cmdKey, null);
	}
	// creates the Cmd and sets its value when val is not null
	@Override
	public Cmd createCmd(CmdKey cmdKey, Object val) throws ClassCastException, PktFormatException, CmdNotFoundException {
		CamatoCmd ret = null;
		// The map holds only CamatoCmd prototypes, so this cast succeeds for any stored entry.
		CamatoCmd origin = (CamatoCmd)hashMapFactory.get(cmdKey);
		if(null == origin) {
			System.out.println("********* origin is NULL!");
		}
		// The multi tests sit inside the single-value branches, so a multi prototype yields a
		// multi copy with the same lengths and the requested cmdKey.
		if(origin instanceof CamatoCmdDouble) {
			if(origin instanceof CamatoCmdDoubleMulti)
				ret = new CamatoCmdDoubleMulti(origin.getPkt(), cmdKey, origin.valIntLen, origin.valFloatLen);
			else
				ret = new CamatoCmdDouble(origin.getPkt(), cmdKey, origin.valIntLen, origin.valFloatLen);
		}
		else if(origin instanceof CamatoCmdLong) {
			// CamatoCmdLongMulti extends CamatoCmdLong, so without this inner test it would be
			// copied as a plain CamatoCmdLong. For example, the ODX prototype for
			// mntrOutAcVoutRMS001, a CamatoCmdLongMulti with length 4, becomes new
			// CamatoCmdLongMulti(pkt, cmdKey, 4), whose getVal returns a long array.
			if(origin instanceof CamatoCmdLongMulti)
				ret = new CamatoCmdLongMulti(origin.getPkt(), cmdKey, origin.valIntLen);
			else
				ret = new CamatoCmdLong(origin.getPkt(), cmdKey, origin.valIntLen);
		}
		else if(origin instanceof CamatoCmdString)
			ret = new CamatoCmdString(origin.getPkt(), cmdKey);
		// This also triggers for a prototype of any CamatoCmd subclass not tested above.
		if(ret == null)
			throw new CmdNotFoundException("Non-existant CmdKey " +
					cmdKey.toString() + ", please check the CommandFactory");
		// setVal casts val to the type of the concrete class. CamatoCmdLong needs a Long,
		// CamatoCmdLongMulti a long[] and CamatoCmdString a String; any other type throws
		// ClassCastException. A value that fails the format check throws PktFormatException.
		if(null != val)
			ret.setVal(val);
		return ret;
	}
}
