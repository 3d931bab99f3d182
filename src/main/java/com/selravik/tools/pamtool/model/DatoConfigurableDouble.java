package com.selravik.tools.pamtool.model;

import com.selravik.comms.common.cmd.CmdKey;

public class DatoConfigurableDouble extends DatoConfigurable {
	
	/**
	 * Crea una nueva instancia de DatoConfigurableDouble
	 * @param name Nombre descriptivo del dato
	 * @param unit Unidad del dato
	 * @param description es la descripcion del comando
	 * @param getCommandKey Key del comando de lectura del dato
	 * @param setCommandKey Key del comando de escritura del dato
	 * @param min Valor mínimo que tiene
	 * @param def Valor por defecto
	 * @param max Valor máximo
	 */
	public DatoConfigurableDouble(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey, double min, Object def, double max){
		// Only min and max are boxed as Double, because checkValue casts them. def is kept as
		// given, so the short constructor stores an Integer default.
		super(name, unit, description, getCommandKey, setCommandKey, Double.valueOf(min), def, Double.valueOf(max));
	}
	
	/**
	 * Crea una nueva instancia de DatoConfigurableDouble
	 * @param name Nombre descriptivo del dato
	 * @param unit Unidad del dato
	 * @param description es la descripcion del comando
	 * @param getCommandKey Key del comando de lectura del dato
	 * @param setCommandKey Key del comando de escritura del dato
	 */
	public DatoConfigurableDouble(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey){
		this(name, unit, description, getCommandKey, setCommandKey, 0d, 0, 0d);
	}
	
	@Override
	public void setValue(Object value){
		try{
			// Text that does not parse as a double is stored unchanged instead of failing. A null
			// value throws NullPointerException.
			this.value = Double.valueOf(value.toString());
		} catch(NumberFormatException e) {
			this.value = value;
		}
	}
	
	@Override
	public boolean checkValue(String value) {
		double val;
		try{
			val= Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new NumberFormatException(e.getMessage());
		}
		// Both bounds are inclusive. NaN fails both comparisons, so it returns false.
		if(val>=(Double)this.getMinValue() && val<=(Double)this.getMaxValue())
			return true;
		else
			return false;
	}
}
