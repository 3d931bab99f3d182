/*
 * Validates a configurable text value by its length, using the inherited min and max as inclusive
 * character-count limits.
 */
package com.selravik.tools.pamtool.model;

import com.selravik.comms.common.cmd.CmdKey;

public class DatoConfigurableString extends DatoConfigurable{

	public DatoConfigurableString(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey){
		// These defaults give a length range of 4 to 20 characters.
		super(name, unit, description, getCommandKey, setCommandKey, Integer.valueOf(4), Integer.valueOf(0), Integer.valueOf(20));
	}
	
	public DatoConfigurableString(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey, int min, int def, int max){
		super(name, unit, description, getCommandKey, setCommandKey, Integer.valueOf(min), Integer.valueOf(def), Integer.valueOf(max));
	}
	
	@Override
	public boolean checkValue(String value) {
		// Both ends count as valid: with min 4, "abcd" passes and "abc" fails.
		if((value.length()<=(Integer)this.getMaxValue()) && (value.length()>=(Integer)this.getMinValue()))
			return true;
		else
			return false;
	}


}
