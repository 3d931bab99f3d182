package com.selravik.tools.pamtool.model;

import com.selravik.comms.common.cmd.CmdKey;

public class DatoConfigurableLong extends DatoConfigurable{

	/**
	 * Crea una nueva instancia de DatoConfigurableLong
	 * @param name Nombre descriptivo del dato
	 * @param unit Unidad del dato
	 * @param description es la descripcion del comando
	 * @param getCommandKey Key del comando de lectura del dato
	 * @param setCommandKey Key del comando de escritura del dato
	 * @param min Valor mínimo que tiene
	 * @param def Valor por defecto
	 * @param max Valor máximo
	 */
	public DatoConfigurableLong(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey, long min, long def, long max, Representation repr){
		// Always boxes as Long, which matches the casts in checkValue.
		super(name, unit, description, getCommandKey, setCommandKey, Long.valueOf(min), Long.valueOf(def), Long.valueOf(max), repr);
	}
	
	/**
	 * Crea una nueva instancia de DatoConfigurableLong
	 * @param name Nombre descriptivo del dato
	 * @param unit Unidad del dato
	 * @param description es la descripcion del comando
	 * @param getCommandKey Key del comando de lectura del dato
	 * @param setCommandKey Key del comando de escritura del dato
	 * @param min Valor mínimo que tiene
	 * @param def Valor por defecto
	 * @param max Valor máximo
	 */
	public DatoConfigurableLong(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey, long min, long def, long max){
		this(name, unit, description, getCommandKey, setCommandKey, min, def, max, Representation.DECIMAL);
	}
	
	/**
	 * Crea una nueva instancia de DatoConfigurableLong
	 * @param name Nombre descriptivo del dato
	 * @param unit Unidad del dato
	 * @param description es la descripcion del comando
	 * @param getCommandKey Key del comando de lectura del dato
	 * @param setCommandKey Key del comando de escritura del dato
	 */
	public DatoConfigurableLong(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey, Representation repr){
		this(name, unit, description, getCommandKey, setCommandKey, 0, 0, 0, repr);
	}
	
	public DatoConfigurableLong(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey){
		this(name, unit, description, getCommandKey, setCommandKey, 0, 0, 0);
	}
	
	/**
	 * There is no setValue override, so the base one applies. For DECIMAL the object is stored as
	 * given, while BINARY and HEXA store an Integer, not a Long.
	 */
	@Override
	public boolean checkValue(String value) {

		long val;
		try{
			// Parses decimal text whatever the representation, so a HEXA datum given "FF" throws
			// NumberFormatException. Bounds are inclusive.
			val= Long.parseLong(value);
		}catch (NumberFormatException e){
			throw new NumberFormatException(e.getMessage());
		}
		if(val < (Long)this.getMinValue() ||val>(Long)this.getMaxValue())
			return false;
		else
			return true;

	}

}
