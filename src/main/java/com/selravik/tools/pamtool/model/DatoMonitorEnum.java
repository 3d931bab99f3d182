/*
 * Shows a monitored value as the text of its matching enum pair.
 */
package com.selravik.tools.pamtool.model;

import com.selravik.comms.common.cmd.CmdKey;

public class DatoMonitorEnum extends DatoMonitor {
	
	private EnumPair[] enumPairArray;

	public DatoMonitorEnum(String name, String unit, String description, CmdKey commandKey, EnumPair[] enumPairArray) {
		super(name, unit, description, commandKey);
		this.enumPairArray = enumPairArray;
	}
	
	public EnumPair[] getEnumPairArray(){
		return this.enumPairArray;
	}
	
	@Override
	public String getValueAsString(){
		for(int i=0; i<enumPairArray.length; i++){
			// Matching is by toString, so Integer 1 finds a pair valued "1"; the first match wins,
			// and no match gives an empty string.
			if(enumPairArray[i].getValue().toString().equals(this.value.toString())){
				return enumPairArray[i].getText();
			}	
		}
		return "";
	}

}
