/*
 * Maps each timeout kind, CMD and BLDR, to its constructor value.
 */
package com.selravik.tools.pamtool.model;

import java.util.HashMap;

public class Timeouts {
	
	public enum TIMEOUT {
		CMD,
		BLDR,
	}
	
	private HashMap<TIMEOUT, Integer> timeoutHash;

	public Timeouts(int cmdTimeout, int bldrTimeout) {
		this.timeoutHash = new HashMap<TIMEOUT, Integer>(TIMEOUT.values().length);
		this.timeoutHash.put(TIMEOUT.CMD, cmdTimeout);
		this.timeoutHash.put(TIMEOUT.BLDR, bldrTimeout);
	}
	
	public int getTimeout(TIMEOUT timeout) {
		// Auto-unboxes the stored Integer; a null argument has no entry and throws
		// NullPointerException.
		return this.timeoutHash.get(timeout);
	}
}
