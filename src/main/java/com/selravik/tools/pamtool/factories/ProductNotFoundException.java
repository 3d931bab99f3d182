/*
 * A checked exception that keeps its message in errMsg as well; its constructor is protected, so
 * only this package or subclasses can create it.
 */
package com.selravik.tools.pamtool.factories;

public class ProductNotFoundException extends Exception { 

	private static final long serialVersionUID = -3182543645764644223L;
	private String errMsg;

	protected ProductNotFoundException(String errMsg) {
		super(errMsg);
		this.errMsg = errMsg;
	}

	/**
	 * Returns the same text as getMessage().
	 */
	protected String getErrMsg() {
		return errMsg;
	}
}
