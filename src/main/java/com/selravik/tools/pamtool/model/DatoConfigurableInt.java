package com.selravik.tools.pamtool.model;

import com.selravik.comms.common.cmd.CmdKey;

public class DatoConfigurableInt extends DatoConfigurable{

	/**
	 * Crea una nueva instancia de DatoConfigurableInt
	 * @param name Nombre descriptivo del dato
	 * @param unit Unidad del dato
	 * @param description es la descripcion del comando
	 * @param getCommandKey Key del comando de lectura del dato
	 * @param setCommandKey Key del comando de escritura del dato
	 * @param min Valor mínimo que tiene
	 * @param def Valor por defecto
	 * @param max Valor máximo
	 */
	public DatoConfigurableInt(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey, int min, int def, int max){
		super(name, unit, description, getCommandKey, setCommandKey, Integer.valueOf(min), Integer.valueOf(def), Integer.valueOf(max));
	}
	
	/**
	 * Crea una nueva instancia de DatoConfigurableInt
	 * @param name Nombre descriptivo del dato
	 * @param unit Unidad del dato
	 * @param description es la descripcion del comando
	 * @param getCommandKey Key del comando de lectura del dato
	 * @param setCommandKey Key del comando de escritura del dato
	 */
	public DatoConfigurableInt(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey){
		this(name, unit, description, getCommandKey, setCommandKey, 0, 0, 0);
	}
	
	@Override
	public void setValue(Object value){

		try{
			// Ignores the representation and always parses decimal. Text that does not parse,
			// including numbers outside the int range, is stored unchanged.
			this.value = Integer.valueOf(value.toString());	
		}catch(NumberFormatException e){
			this.value = value;
		}
		
	}
	
	@Override
	public boolean checkValue(String value) {

		int val;
		try{
			// Numbers outside the int range, such as "3000000000", throw NumberFormatException
			// here instead of returning false. Bounds are inclusive.
			val= Integer.parseInt(value);
		}catch (NumberFormatException e){
			throw new NumberFormatException(e.getMessage());
		}
		if((val<(Integer)this.getMinValue()) ||(val>(Integer)this.getMaxValue()))
			return false;
		else
			return true;

	}

}
