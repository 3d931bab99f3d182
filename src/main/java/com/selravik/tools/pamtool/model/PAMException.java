/*
 * Unchecked exception that carries only an error message.
 */
package com.selravik.tools.pamtool.model;

public class PAMException extends RuntimeException{

    private static final long serialVersionUID = -5878920528529473590L;
	
	public PAMException(String error){
		super(error);
	}

}
