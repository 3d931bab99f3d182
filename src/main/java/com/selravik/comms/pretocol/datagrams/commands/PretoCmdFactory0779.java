/*
 * Registers this scheme's four commands: a 32-bit read/write pair for CFG_PROP_OUT_DELAY and an
 * 8-bit pair for CALIB_PROP_MIN_CHG_PROT. Each has no device id and an empty payload, and
 * getInstance serves one lazily built factory.
 */
package com.selravik.comms.pretocol.datagrams.commands;

import com.selravik.comms.common.cmd.CmdFactory;

/**
 * Contiene todos los comandos implementeados en el esquema.
 *
 */
public class PretoCmdFactory0779 extends PretoCmdFactory {

	/**
	 * Both codes are 0x10, but they sit in different groups, so they do not clash.
	 */
	private static final byte CFG_PROP_OUT_DELAY = (byte) 0x10;
	private static final byte CALIB_PROP_MIN_CHG_PROT = (byte) 0x10;
	
	/* ==========================================================================
	 * class
	 * ========================================================================== */
	// Constructor privado
	private PretoCmdFactory0779() {
		hashMapFactory.put(configPropOutTgleDelayGet,
				new PretoCmdUI32(PretoGroup.CFG_PROPRIETARY.getter(), CFG_PROP_OUT_DELAY, false, 0, null));

		hashMapFactory.put(configPropOutTgleDelaySet,
				new PretoCmdUI32(PretoGroup.CFG_PROPRIETARY.setter(), CFG_PROP_OUT_DELAY, false, 0, null));

		hashMapFactory.put(calibPropMinChgProtGet,
				new PretoCmdUI8(PretoGroup.CALIB_PROP.getter(), CALIB_PROP_MIN_CHG_PROT, false, 0, null));

		hashMapFactory.put(calibPropMinChgProtSet,
				new PretoCmdUI8(PretoGroup.CALIB_PROP.setter(), CALIB_PROP_MIN_CHG_PROT, false, 0, null));

	}

	/**
	 * Constructs the factory only while instance is null.
	 */
	public static CmdFactory getInstance() {
		if (null == instance) {
			instance = new PretoCmdFactory0779();
		}
		return instance;
	}

}
