package com.selravik.tools.pamtool.controller;

/**
 * An error of the command line: its description and the exit code it gives
 */
public class CLIErrorCode {

	private String description;

	/**
	 * Exit codes may be negative: -3 reaches the shell as 253, which the tests read back as (byte)
	 * -3.
	 */
	private int code;

	public CLIErrorCode(String description, int code) {
		this.description = description;
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public int getCode() {
		return code;
	}
}
