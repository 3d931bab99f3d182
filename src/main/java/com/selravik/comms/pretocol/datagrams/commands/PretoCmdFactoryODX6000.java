/*
 * Supplies a factory for this scheme through getInstance. Its constructor registers no commands of
 * its own.
 */
package com.selravik.comms.pretocol.datagrams.commands;

import com.selravik.comms.common.cmd.CmdFactory;

/**
 * Contiene todos los comandos implementeados en el esquema.
 *
 */
public class PretoCmdFactoryODX6000 extends PretoCmdFactory {

	/* ==========================================================================
	 * class
	 * ========================================================================== */
	// Constructor privado
	private PretoCmdFactoryODX6000() {

	}

	/**
	 * The first call, while instance is null, builds the factory; later calls return that object.
	 */
	public static CmdFactory getInstance() {
		if (null == instance) {
			instance = new PretoCmdFactoryODX6000();
		}
		return instance;
	}

}
