package com.selravik.tools.pamtool.model;

import com.selravik.comms.common.cmd.CmdKey;

public class DatoConfigurableEnum extends DatoConfigurable{

	private EnumPair[] enumPairArray;
	
	/**
	 * Crea una nueva instancia de DatoConfigurableEnum
	 * @param name Nombre descriptivo del dato
	 * @param unit Unidad del dato
	 * @param description es la descripcion del comando
	 * @param getCommandKey Key del comando de lectura del dato
	 * @param setCommandKey Key del comando de escritura del dato
	 * @param enumPairArray (valor entero -> String del tipo descriptivo)
	 */
	public DatoConfigurableEnum(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey, EnumPair[] enumPairArray) {
		super(name, unit, description, getCommandKey, setCommandKey);
		this.enumPairArray = enumPairArray;
	}
	
	public EnumPair[] getEnumPairArray(){
		return this.enumPairArray;
	}
	

	/**
	 * Devuelve un String correspondiente al texto del EnumPair correspondiente al valor de this.value
	 * @return Texto asociado a el valor del value
	 */
	@Override
	public String getValueAsString() {
		// Values are compared by their toString forms, so an Integer 2 matches a pair value "2".
		// Returns "" when no pair matches.
		String ret="";
		for(int i=0; i<enumPairArray.length; i++){
			if(enumPairArray[i].getValue().toString().equals(this.value.toString())){
				ret=enumPairArray[i].getText();
				break;
			}
		}
		return ret;
	}

	public void setValueFromText(String value) {
		boolean found=false;
		// The loop does not stop at the first match, so if several pairs share the text, the last
		// one's value is stored. Unknown text stores the String "Error".
		for(int i=0; i<enumPairArray.length; i++){
			if(enumPairArray[i].getText().equals(value)){
				this.value=enumPairArray[i].getValue();
				found=true;
			}	
		}
		if(!found){
			this.value="Error";
		}
			
	}
	
	@Override
	public boolean checkValue(String value) throws NumberFormatException{
		// Accepts only an exact, case-sensitive pair text, not the numeric value. It never throws.
		for (EnumPair pair : this.enumPairArray) {
			if (pair.getText().equals(value)) {
				return true;
			}
		}
		return false;
	}

}
