package com.selravik.comms.common.cmd;

import com.selravik.comms.common.cmd.pkt.PktFormatException;

/**
 * This class defines the structure of a device specific command: a map a cmd 
 * key to a value.
 */
public abstract class Cmd implements Cloneable {
	
	/**
	 * The key to which the cmd is mapped. The cmd key is an abtraction 
	 * for a device specific command (i.e. op code of the command depending on the device).<br> 
	 */
	private CmdKey cmdKey;
	
	/***
	 * Constructs the command.
	 * @param cmdKey the command key.
	 */
	protected Cmd(CmdKey cmdKey) {
		// The key is fixed at construction; there is no setter.
		this.cmdKey = cmdKey;
	}
	
	/**
	 * Returns the command key to which this command
	 * is mapped. This is a protocol specific key.
	 * @return the cmd key
	 */
	public CmdKey getCmdKey() {
		return cmdKey;
	}
	
	/**
	 * Returns the command value.
	 * @return the command value
	 */
	public abstract Object getVal();
	
	/**
	 * Sets the value to the command value
	 * @param val the command value
	 * @throws ClassCastException
	 * @throws PktFormatException
	 */
	public abstract void setVal(Object val) throws ClassCastException, PktFormatException;
	
	/**
	 * Returns a string of the cmd object (i.e. device specific)
	 */
	@Override
	public abstract String toString();
	
	/**
	 * Returns a shallow copy of this command.
	 */
	@Override
	public Cmd clone() throws CloneNotSupportedException {
		// The copy shares cmdKey with the original, and subclass fields holding arrays or objects
		// are shared too unless the subclass copies them.
		return (Cmd) super.clone();
	}
}
