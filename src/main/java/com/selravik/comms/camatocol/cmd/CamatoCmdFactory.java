package com.selravik.comms.camatocol.cmd;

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
		hashMapFactory = new CamatoCmdFactoryHash(47);
		// ALL
		hashMapFactory.put(mntrInDcVin001, new CamatoCmdDouble((byte)0x00, (byte)0x4c, (byte)0x56, null, 3, 1));
		hashMapFactory.put(mntrPrpTemp001, new CamatoCmdDouble((byte)0x00, (byte)0x4c, (byte)0x54, null, 3, 1));
		hashMapFactory.put(mntrOutAcFoutNom001, new CamatoCmdDouble((byte)0x00, (byte)0x4c, (byte)0x46, null, 3, 1));
		hashMapFactory.put(mntrOutAcVoutSts001, new CamatoCmdDouble((byte)0x00, (byte)0x4c, (byte)0x53, null, 3, 1));
		hashMapFactory.put(paramGnrlNIPA, new CamatoCmdString((byte)0x00, (byte)0x4c, (byte)0x4d, null));
		hashMapFactory.put(paramGnrlFwVersion, new CamatoCmdString((byte)0x00, (byte)0x4c, (byte)0x52, null));
		hashMapFactory.put(mntrInDcVinRipple001, new CamatoCmdDouble((byte)0x00, (byte)0x4c, (byte)0x76, null, 3, 1));
		hashMapFactory.put(mntrOutAcFout001, new CamatoCmdDouble((byte)0x00, (byte)0x4c, (byte)0x66, null, 3, 1));
		hashMapFactory.put(mntrOutAcVoutSetPoint001, new CamatoCmdDouble((byte)0x00, (byte)0x4c, (byte)0x75, null, 3, 1));
		hashMapFactory.put(mntrOutAcPout001, new CamatoCmdLong((byte)0x00, (byte)0x4c, (byte)0x57, null, 4));
		hashMapFactory.put(configInDcUVLOSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x31, null, 3, 1));
		hashMapFactory.put(configInDcUVLOAlrmSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x32, null, 3, 1));
		hashMapFactory.put(configOutAcVoutStsSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x33, null, 3, 1));
		hashMapFactory.put(configOutAcVoutRMSSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x34, null, 3, 1));
		hashMapFactory.put(configOutAcIoutMaxSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x35, null, 3, 1));
		hashMapFactory.put(configOutAcFoutNomSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x36, null, 3, 1));
		hashMapFactory.put(configOutAcIoutAlrmSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x37, null, 3, 1));
		hashMapFactory.put(actionGnrlReset, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x38, null, 3, 1));
		hashMapFactory.put(configInDcUVSSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x4c, null, 3, 1));
		hashMapFactory.put(configOutAcFinStartSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x4f, null, 3, 1));
		hashMapFactory.put(configOutAcRampUpCyclesSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x50, null, 3, 1));
		hashMapFactory.put(configOutAcRampDownCyclesSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x51, null, 3, 1));
		hashMapFactory.put(configPropMidPwrFreqSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x58, null, 3, 1));
		hashMapFactory.put(configOutAcVoutInitStsSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x42, null, 3, 1));
		hashMapFactory.put(configPropVoutModeSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x59, null, 3, 1));
		hashMapFactory.put(configOutAcSoftStartCyclesSet001, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x39, null, 3, 1));
		hashMapFactory.put(configPropAutoChangeVoutOnSet, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x67, null, 3, 1));
		hashMapFactory.put(configPropAutoChangeVoutOffSet, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x68, null, 3, 1));
		hashMapFactory.put(configPropMidPwrCfgSet, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x66, null, 3, 1));
		hashMapFactory.put(calibPropIoutMaxSet, new CamatoCmdDouble((byte)0x00, (byte)0x66, (byte)0x35, null, 3, 1));
		hashMapFactory.put(configPropPoiOffDelSet, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x6A, null, 3, 1));
		hashMapFactory.put(configPropVoutOnDelSet, new CamatoCmdDouble((byte)0x00, (byte)0x47, (byte)0x6B, null, 3, 1));
		hashMapFactory.put(configInDcUVLOGet001, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x31, null, 3, 1));
		hashMapFactory.put(configInDcUVLOAlrmGet001, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x32, null, 3, 1));
		hashMapFactory.put(configOutAcVoutStsGet001, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x33, null, 3, 1));
		hashMapFactory.put(configOutAcVoutRMSGet001, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x34, null, 3, 1));
		hashMapFactory.put(configOutAcFoutNomGet001, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x36, null, 3, 1));
		hashMapFactory.put(configInDcUVSGet001, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x4C, null, 3, 1));
		hashMapFactory.put(configOutAcFinitStartGet001, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x4F, null, 3, 1));
		hashMapFactory.put(configOutAcRampUpCyclesGet001, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x50, null, 3, 1));
		hashMapFactory.put(configOutAcRampDownCyclesGet001, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x51, null, 3, 1));
		hashMapFactory.put(configPropMidPwrFreqGet001, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x58, null, 3, 1));
		hashMapFactory.put(configOutAcSoftStartCyclesGet001, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x39, null, 3, 1));
		hashMapFactory.put(configOutAcVoutInitStsGet001, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x42, null, 3, 1));
		hashMapFactory.put(configPropVoutModeGet001, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x59, null, 3, 1));
		hashMapFactory.put(configPropPoiOffDelGet, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x6A, null, 3, 1));
		hashMapFactory.put(configPropVoutOnDelGet, new CamatoCmdDouble((byte)0x00, (byte)0x6C, (byte)0x6B, null, 3, 1));
		hashMapFactory.put(configPropForcedFoutSet001, new CamatoCmdDouble((byte)0x00, (byte)0x4D, (byte)0x31, null, 3, 1));
		hashMapFactory.put(configPropForcedVoutSet001, new CamatoCmdDouble((byte)0x00, (byte)0x4D, (byte)0x32, null, 3, 1));
		hashMapFactory.put(configPropForcedFoutVFSet001, new CamatoCmdDouble((byte)0x00, (byte)0x4D, (byte)0x33, null, 3, 1));
		hashMapFactory.put(configPropForcedPhaseOutOrderSet001, new CamatoCmdDouble((byte)0x00, (byte)0x4D, (byte)0x34, null, 3, 1));
	}
	/** Initialize the Camato enum value fields
	 * once and before any object creation takes place.*/
	public static void configEnumValues() {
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
		if(null == CamatoCmdFactory.instance) {
			configEnumValues();
			switch(CamatoCmdFactory.protocol) {
			case CAMATO_ODS :
				CamatoCmdFactoryODS.getInstance();
				break;
			case CAMATO_ODX :
				CamatoCmdFactoryODX.getInstance();
				break;
			default :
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
		return createCmd(cmdKey, null);
	}
	// creates the Cmd and sets its value when val is not null
	@Override
	public Cmd createCmd(CmdKey cmdKey, Object val) throws ClassCastException, PktFormatException, CmdNotFoundException {
		CamatoCmd ret = null;
		CamatoCmd origin = (CamatoCmd)hashMapFactory.get(cmdKey);
		if(null == origin) {
			System.out.println("********* origin is NULL!");
		}
		if(origin instanceof CamatoCmdDouble) {
			if(origin instanceof CamatoCmdDoubleMulti)
				ret = new CamatoCmdDoubleMulti(origin.getPkt(), cmdKey, origin.valIntLen, origin.valFloatLen);
			else
				ret = new CamatoCmdDouble(origin.getPkt(), cmdKey, origin.valIntLen, origin.valFloatLen);
		}
		else if(origin instanceof CamatoCmdLong) {
			if(origin instanceof CamatoCmdLongMulti)
				ret = new CamatoCmdLongMulti(origin.getPkt(), cmdKey, origin.valIntLen);
			else
				ret = new CamatoCmdLong(origin.getPkt(), cmdKey, origin.valIntLen);
		}
		else if(origin instanceof CamatoCmdString)
			ret = new CamatoCmdString(origin.getPkt(), cmdKey);
		if(ret == null)
			throw new CmdNotFoundException("Non-existant CmdKey " +
					cmdKey.toString() + ", please check the CommandFactory");
		if(null != val)
			ret.setVal(val);
		return ret;
	}
}
