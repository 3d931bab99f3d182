package com.selravik.comms.common.cmd;

/**
 * Defines an exception for declarations on errorneous responses from devices.
 * A cmd might cause an exception if is used for attempting something like
 * setting a read only field.
 */
public abstract class CmdErrorException extends Exception {

	/**
	 * Kept fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 1398585155847195028L;
	/**
	 * The constructor leaves this null; subclasses set it.
	 */
	protected Cmd cmdErr;
	
	/**
	 * Creates the exception with the given error message.
	 */
	public CmdErrorException(String err) {
		super(err);
	}
	
	public abstract Cmd getCmdErr();
	
	public abstract String getErrMsg();

}
