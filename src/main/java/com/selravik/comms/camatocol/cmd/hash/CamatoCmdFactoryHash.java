package com.selravik.comms.camatocol.cmd.hash;

import com.selravik.comms.common.cmd.Cmd;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.hash.CmdFactoryHash;

import java.util.HashMap;

/*
 * !!! Despite its title, this class does not contain a factory but rather,
 * it is a commands' hash map.
 * Because of commands' instancing in their construction (that must take
 * place at each application) there is little to make the commands use for
 * when they are sent or received to anyone (or anything) else extraneous.
 * The commands are meant to be sent and received at the same application
 * instance, as long as this is the case this class is needed, if not, its
 * use for building commands is obsolete.
 */
public class CamatoCmdFactoryHash extends CmdFactoryHash {
	
	/**
	 * Builds the hash for efficient hashing use of commands.
	 */
	public CamatoCmdFactoryHash(int InitialCapacityHash) {
		// With load factor 1.0 the map grows only once the entry count passes the table size,
		// which HashMap rounds up to a power of two from InitialCapacityHash.
		hashMapCommands = new HashMap<CmdKey, Cmd>(InitialCapacityHash, 1.0f);
	}

	@Override
	public void put(CmdKey cmdKey, Cmd cmd) {
		// A second put under an equal key replaces the command stored before.
		hashMapCommands.put(cmdKey, cmd);
	}

	@Override
	public Cmd get(CmdKey cmdKey){
		// Returns null when no command is stored under this key.
		return hashMapCommands.get(cmdKey);
	}

}
