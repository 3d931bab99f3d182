/*
 * Abstract base for a CmdKey-to-Cmd store whose put and get are left to subclasses, beside a
 * protected HashMap field.
 */
package com.selravik.comms.common.cmd.hash;

import com.selravik.comms.common.cmd.Cmd;
import com.selravik.comms.common.cmd.CmdKey;

import java.util.HashMap;

public abstract class CmdFactoryHash
{
	protected HashMap<CmdKey, Cmd> hashMapCommands;
	
	public abstract void put(CmdKey key, Cmd cmd);
	public abstract Cmd get(CmdKey key);
}
