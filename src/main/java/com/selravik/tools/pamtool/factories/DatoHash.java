/*
 * A HashMap from DatoKey to Dato that, on every put, tells a DatoMonitor value the key it is
 * stored under. Lookups by instance-name string build a temporary DatoKey and scan the keys for
 * one that equals it.
 */
package com.selravik.tools.pamtool.factories;

import com.selravik.tools.pamtool.model.Dato;
import com.selravik.tools.pamtool.model.DatoKey;
import com.selravik.tools.pamtool.model.DatoMonitor;

import java.util.HashMap;

public class DatoHash extends HashMap<DatoKey, Dato> {

	private static final long serialVersionUID = -736182365535745277L;

	/**
	 * The key is set after insertion, so a DatoMonitor always knows its current key. Like
	 * HashMap.put, this returns the previous value or null.
	 */
	@Override
	public Dato put(DatoKey key, Dato dato) { 
		Dato previous = super.put(key, dato);
		if (dato instanceof DatoMonitor) {
			((DatoMonitor)dato).setKey(key);
		}
		return previous;
	}

	public Dato get(DatoKey key) {
		return super.get(key);    
	}
	
	/**
	 * Runs in linear time over the keys and matches by DatoKey.equals. It returns null when no key
	 * matches.
	 */
	public Dato get(String keyInstanceName) {
		DatoKey auxDatoKey = new DatoKey(keyInstanceName);

		for (DatoKey dk : keySet()) {
			if ( dk.equals(auxDatoKey)) {
				return super.get(dk);
			} 
		}
		
		return null;
	}
	
	/**
	 * Each value's toString is followed by a comma, so the result ends with a trailing comma; an
	 * empty map gives "".
	 */
	@Override
	public String toString() {
		String ret = "";
		for (DatoKey dk : keySet()) {
			ret += get(dk).toString() + ",";
		}
		return ret;
	}

}
