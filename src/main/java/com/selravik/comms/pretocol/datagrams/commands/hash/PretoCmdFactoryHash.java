/*
 * Indexes commands two ways: by CmdKey, and by an integer packed from group, instruction and
 * device id. This lets a received header be traced back to its key. put fills both maps together;
 * get, keySet and values read the command map, while hasCmdId and getCmdKey read the packed one.
 */
package com.selravik.comms.pretocol.datagrams.commands.hash;

import com.selravik.comms.common.cmd.Cmd;
import com.selravik.comms.common.cmd.CmdKey;
import com.selravik.comms.common.cmd.CmdNotFoundException;
import com.selravik.comms.common.cmd.hash.CmdFactoryHash;
import com.selravik.comms.common.cmd.pkt.PktFormatException;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmd;
import com.selravik.comms.pretocol.datagrams.commands.PretoCmdFactory;

import java.util.Collection;
import java.util.HashMap;

public class PretoCmdFactoryHash extends CmdFactoryHash
{
	 /**
	  * Maps the packed header integer to its CmdKey. A later put with the same header replaces the
	  * earlier key.
	  */
	 HashMap<Integer, CmdKey> hashMapKeys;
	
	// ---------------------------------------------------
	// ----------------- Constructors --------------------
	/**
	 * Constructor
	 * @param initialCapacity the initial input capacity of the hash table
	 */
	public PretoCmdFactoryHash(int initialCapacity)
	{
		// A load factor of 1 lets each map grow only once its entries exceed the table capacity.
		hashMapCommands = new HashMap<CmdKey, Cmd>(initialCapacity, 1);
		hashMapKeys = new HashMap<Integer, CmdKey>(initialCapacity, 1);
	}
	
	
	// ---------------------------------------------------
	// ------------------ Methods ----------------
	// Packs group, instruction and device id into one integer key
	private Integer mixGroupIns(byte grp, byte ins, byte idDev)
	{
		// The masks stop negative bytes from spreading sign bits, so each byte keeps its own eight
		// bits. For example, group 0x12, instruction 0x34 and device 0x05 give 0x123405.
		return ((grp << 16) & 0xFF0000)  + ((ins << 8)  & 0xFF00) + (0xff & idDev);
	}
	
	@Override
	public void put(CmdKey cmdKey, Cmd cmd)
	{
		hashMapCommands.put(cmdKey, cmd);
		// Commands without a device id are indexed with device byte 0.
		Integer mixedKey = mixGroupIns(((PretoCmd)cmd).getGroup(),((PretoCmd)cmd).getIns(), 
				(true != ((PretoCmd)cmd).getHasIdDevice())? (byte)0 :((byte)((PretoCmd)cmd).getIdDevice()) );
		
		hashMapKeys.put(mixedKey, cmdKey);
	}
	
	@Override
	public Cmd get(CmdKey cmdKey)
	{
		return hashMapCommands.get(cmdKey);
	}
	
	public boolean hasCmdId(byte grp, byte ins) throws ClassCastException, PktFormatException, CmdNotFoundException
	{
		Cmd cmd = null;
		try
		{
			// Tries device byte 0 first. If the factory throws CmdNotFoundException, it retries
			// with device byte 1, and a second failure propagates.
			cmd = PretoCmdFactory.getInstance().createCmd(hashMapKeys.get(mixGroupIns(grp, ins, (byte)0)));
		}
		catch(CmdNotFoundException e)
		{
			cmd = PretoCmdFactory.getInstance().createCmd(hashMapKeys.get(mixGroupIns(grp, ins, (byte)1)));
		}
		return ((PretoCmd)cmd).getHasIdDevice();
	}
	
	/**
	 * Get the command key
	 * @param grp the group byte
	 * @param ins the instruction byte
	 * @param idDev the id device byte
	 * @return The command key
	 */
	public CmdKey getCmdKey(byte grp, byte ins, int idDev)
	{
		// The int device id is narrowed to a byte, as in put. An unregistered header gives null.
		return hashMapKeys.get(mixGroupIns(grp, ins, (byte)idDev));
	}
	
	public Collection<CmdKey> keySet()
	{
		return hashMapCommands.keySet();
	}
	
	public Collection<Cmd> values()
	{
		return hashMapCommands.values();
	}
}
