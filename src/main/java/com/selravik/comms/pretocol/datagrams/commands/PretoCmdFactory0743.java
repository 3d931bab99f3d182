/*
 * Registers one device scheme's command templates in hashMapFactory under the inherited command
 * keys, and hands out a single lazily built factory through getInstance. Each template is built
 * with no device id and no data, so its payload stays empty until setVal fills it. The read and
 * write variants of a property share one instruction code and differ only in the group byte, which
 * comes from getter() or setter().
 */
package com.selravik.comms.pretocol.datagrams.commands;

import com.selravik.comms.common.cmd.CmdFactory;

/**
 * Contiene todos los comandos implementeados en el esquema.
 *
 */
public class PretoCmdFactory0743 extends PretoCmdFactory {

	/**
	 * Instruction codes are unique only within a group. 0x10 appears in all four groups, so a
	 * command is identified by its group and instruction together.
	 */
	public static final byte MSC_PROP_TX_CAN_ADDR = (byte) 0x10;
	public static final byte MSC_PROP_CFG_CAN_RX_ADDR = (byte) 0x11;
	public static final byte MSC_PROP_CFG_CAN_SPD = (byte) 0x12;
	public static final byte MSC_PROP_CAN_MASK = (byte) 0x13;

	public static final byte CFG_PROP_CFG_IN_ALL = (byte) 0x10;
	public static final byte CFG_PROP_SBY_EN = (byte) 0x11;
	public static final byte CFG_PROP_SBY_CURR = (byte) 0x12;
	public static final byte CFG_PROP_SBY_THOLD_TIME = (byte) 0x13;
	public static final byte CFG_PROP_SBY_WKUP_TIME = (byte) 0x14;
	
	public static final byte MNT_PROP_MNT_ALL = (byte)0x10;
	public static final byte MNT_PROP_VBUS = (byte) 0x11;
	
	public static final byte CALIB_PROP_VBUS_GAIN = (byte) 0x10;
	public static final byte CALIB_PROP_IL_GAIN = (byte) 0x11;
	/* ==========================================================================
	 * class
	 * ========================================================================== */
	// Constructor privado
	private PretoCmdFactory0743() {
		hashMapFactory.put(miscPropTxCanAddr,
				new PretoCmdUI32(PretoGroup.MISC_PROP.getter(), MSC_PROP_TX_CAN_ADDR, false, 0, null));
		// This entry and configPropCfgCanRxAddrGet build the same group and instruction under two
		// keys. miscPropCanSpeed and configPropCfgCanSpeedGet are likewise one command under two
		// keys.
		hashMapFactory.put(miscPropRxCanAddr,
				new PretoCmdUI32(PretoGroup.MISC_PROP.getter(), MSC_PROP_CFG_CAN_RX_ADDR, false, 0, null));
		hashMapFactory.put(miscPropCanSpeed,
				new PretoCmdUI8(PretoGroup.MISC_PROP.getter(), MSC_PROP_CFG_CAN_SPD, false, 0, null));
		hashMapFactory.put(miscPropCanMask,
				new PretoCmdUI32(PretoGroup.MISC_PROP.getter(), MSC_PROP_CAN_MASK, false, 0, null));

		// Registered with both the group and the instruction set to 0.
		hashMapFactory.put(config0743MatlabTrick,
				new PretoCmdString((byte) 0, (byte) 0, false, 0, null));

		// CFG_PROP_CFG_IN_ALL gets only a setter, and PretoCmdBin carries its value as raw bytes.
		hashMapFactory.put(configPropCfgInAllSet,
				new PretoCmdBin(PretoGroup.CFG_PROPRIETARY.setter(), CFG_PROP_CFG_IN_ALL, false, 0, null));

		hashMapFactory.put(configPropSbyEnableGet,
				new PretoCmdUI8(PretoGroup.CFG_PROPRIETARY.getter(), CFG_PROP_SBY_EN, false, 0, null));
		hashMapFactory.put(configPropSbyEnableSet,
				new PretoCmdUI8(PretoGroup.CFG_PROPRIETARY.setter(), CFG_PROP_SBY_EN, false, 0, null));

		hashMapFactory.put(configPropSbyCurrentGet,
				new PretoCmdUI8Factor(PretoGroup.CFG_PROPRIETARY.getter(), CFG_PROP_SBY_CURR, false, 0, null, 0.01));
		hashMapFactory.put(configPropSbyCurrentSet,
				new PretoCmdUI8Factor(PretoGroup.CFG_PROPRIETARY.setter(), CFG_PROP_SBY_CURR, false, 0, null, 0.01));

		hashMapFactory.put(configPropSbyTholdTimeGet,
				new PretoCmdUI8(PretoGroup.CFG_PROPRIETARY.getter(), CFG_PROP_SBY_THOLD_TIME, false, 0, null));
		hashMapFactory.put(configPropSbyTholdTimeSet,
				new PretoCmdUI8(PretoGroup.CFG_PROPRIETARY.setter(), CFG_PROP_SBY_THOLD_TIME, false, 0, null));

		hashMapFactory.put(configPropSbyWkupTimeGet,
				new PretoCmdUI8(PretoGroup.CFG_PROPRIETARY.getter(), CFG_PROP_SBY_WKUP_TIME, false, 0, null));
		hashMapFactory.put(configPropSbyWkupTimeSet,
				new PretoCmdUI8(PretoGroup.CFG_PROPRIETARY.setter(), CFG_PROP_SBY_WKUP_TIME, false, 0, null));
		
		hashMapFactory.put(configPropCfgCanSpeedGet,
				new PretoCmdUI8(PretoGroup.MISC_PROP.getter(), MSC_PROP_CFG_CAN_SPD, false, 0, null));
		hashMapFactory.put(configPropCfgCanSpeedSet,
				new PretoCmdUI8(PretoGroup.MISC_PROP.setter(), MSC_PROP_CFG_CAN_SPD, false, 0, null));

		hashMapFactory.put(configPropCfgCanRxAddrGet,
				new PretoCmdUI32(PretoGroup.MISC_PROP.getter(), MSC_PROP_CFG_CAN_RX_ADDR, false, 0, null));
		hashMapFactory.put(configPropCfgCanRxAddrSet,
				new PretoCmdUI32(PretoGroup.MISC_PROP.setter(), MSC_PROP_CFG_CAN_RX_ADDR, false, 0, null));

		
		// The monitor-all reading is registered as a read only, and its value is returned as raw
		// bytes.
		hashMapFactory.put(mntrPropMntAll,
				new PretoCmdBin(PretoGroup.MNT_PROPIETARY.getter(), MNT_PROP_MNT_ALL, false, 0, null));
		
		// PretoCmdI32Factor multiplies the signed 32-bit reading by 0.001 and rounds to the
		// factor's scale of 3 decimals. A raw 12345 reads as 12.345, and writing 12.345 sends
		// Math.round(12.345 / 0.001) = 12345.
		hashMapFactory.put(mntrPropVBus,
				new PretoCmdI32Factor(PretoGroup.MNT_PROPIETARY.getter(), MNT_PROP_VBUS, false, 0, null,0.001));
		
		hashMapFactory.put(calibPropVBusGainGet,
				new PretoCmdUI16(PretoGroup.CALIB_PROP.getter(), CALIB_PROP_VBUS_GAIN, false, 0, null));

		hashMapFactory.put(calibPropVBusGainSet,
				new PretoCmdUI16(PretoGroup.CALIB_PROP.setter(), CALIB_PROP_VBUS_GAIN, false, 0, null));
		
		hashMapFactory.put(calibPropILGainGet,
				new PretoCmdUI16(PretoGroup.CALIB_PROP.getter(), CALIB_PROP_IL_GAIN, false, 0, null));

		hashMapFactory.put(calibPropILGainSet,
				new PretoCmdUI16(PretoGroup.CALIB_PROP.setter(), CALIB_PROP_IL_GAIN, false, 0, null));
	}

	/**
	 * The private constructor runs only while instance is null. Later calls return the stored
	 * object without registering the commands again.
	 */
	public static CmdFactory getInstance() {
		if (null == instance) {
			instance = new PretoCmdFactory0743();
		}
		return instance;
	}

}
