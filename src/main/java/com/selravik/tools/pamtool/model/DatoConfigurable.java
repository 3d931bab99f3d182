package com.selravik.tools.pamtool.model;

import com.selravik.comms.common.cmd.CmdKey;

/**
 * Esta es la clase que especializa a un dato específico mejorando el acceso a los valores del mismo cuando se tienen
 * accesibles desde pestañas de configuración
 *
 */
public abstract class DatoConfigurable extends Dato implements Cloneable{
	
	/**
	 * Min, max and default are kept as Object. Each subclass casts them to its own boxed type in
	 * checkValue, so giving a setter another type, such as a Long on an int datum, throws
	 * ClassCastException there.
	 */
	private Object minValue;
	private Object maxValue;
	private Object defaultValue;
	/**
	 * Starts false and only setHasToUpdate changes it.
	 */
	private boolean hasToUpdate=false;
	private CmdKey setCommandKey;

	/**
	 * Crea una nueva instancia de DatoConfigurable
	 * @param name Nombre descriptivo del dato
	 * @param unit Unidad del dato
	 * @param description es la descripcion del comando
	 * @param getCommandKey Key del comando de lectura del dato
	 * @param setCommandKey Key del comando de escritura del dato
	 * @param min Valor mínimo que tiene
	 * @param def Valor por defecto
	 * @param max Valor máximo
	 * @param repr Representacion del dato tal como decimal o binario
	 */
	public DatoConfigurable(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey, Object min, Object def, Object max, Representation repr){
		super(name, unit, description, getCommandKey, repr);
		this.minValue = min;
		this.defaultValue = def;
		this.maxValue = max;
		this.setCommandKey = setCommandKey;
	}
	
	/**
	 * Crea una nueva instancia de DatoConfigurable
	 * @param name Nombre descriptivo del dato
	 * @param unit Unidad del dato
	 * @param description es la descripcion del comando
	 * @param getCommandKey Key del comando de lectura del dato
	 * @param setCommandKey Key del comando de escritura del dato
	 * @param min Valor mínimo que tiene
	 * @param def Valor por defecto
	 * @param max Valor máximo
	 */
	public DatoConfigurable(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey, Object min, Object def, Object max){
		this(name, unit, description, getCommandKey, setCommandKey, min, def, max, Representation.DECIMAL);

	}
	
	/**
	 * Crea una nueva instancia de DatoConfigurable
	 * @param name Nombre descriptivo del dato
	 * @param unit Unidad del dato
	 * @param description es la descripcion del comando
	 * @param getCommandKey Key del comando de lectura del dato
	 * @param setCommandKey Key del comando de escritura del dato
	 * @param repr Representacion de dato tal como binario o decimal
	 */
	public DatoConfigurable(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey, Representation repr){
		// The range is 0..0 with default 0 until setMinValue and setMaxValue are called. Until
		// then numeric checkValue accepts only 0.
		this(name, unit, description, getCommandKey, setCommandKey, 0, 0, 0, repr);
	}
	
	/**
	 * Crea una nueva instancia de DatoConfigurable
	 * @param name Nombre descriptivo del dato
	 * @param unit Unidad del dato
	 * @param description es la descripcion del comando
	 * @param getCommandKey Key del comando de lectura del dato
	 * @param setCommandKey Key del comando de escritura del dato
	 */
	public DatoConfigurable(String name, String unit, String description, CmdKey getCommandKey, CmdKey setCommandKey){
		this(name, unit, description, getCommandKey, setCommandKey, 0, 0, 0, Representation.DECIMAL);
	}
	
	/**
	 * Asigna el valor mínimo del dato
	 * @param minValue Valor mínimo del dato
	 */
	public void setMinValue(Object minValue){
		this.minValue = minValue;
	}
	
	/**
	 * Asigna el valor máximo del dato
	 * @param maxValue Valor máximo del dato
	 */
	public void setMaxValue(Object maxValue){
		this.maxValue = maxValue;
	}
	
	/**
	 * Asigna el valor por defecto del dato
	 * @param defaultValue valor por defecto del dato
	 */
	public void setDefaultValue(Object defaultValue){
		this.defaultValue = defaultValue;
	}
	
	/**
	 * Asigna a un parámetro la indicación de que ha sido modificado o no
	 * @param hasToUpdate Valor lógico que indica si ha sido modificado o no
	 */
	public void setHasToUpdate(boolean hasToUpdate){
		this.hasToUpdate = hasToUpdate;
	}
	
	/**
	 * Obtiene la command Key del parámetro para realizar una escritura
	 * @return Comando para escribir el parámetro
	 */
	public CmdKey getSetCommandKey(){
		return this.setCommandKey;
	}
	
	/**
	 * Uses the same representation as the value, so a HEXA datum with max 255 gives "FF".
	 */
	public String getMinAsString() {
		return Representation.toRepresentation(this.repr, this.minValue);
	}
	
	public String getMaxAsString() {
		return Representation.toRepresentation(this.repr, this.maxValue);
	}
	
	public String getDefaultAsString() {
		return Representation.toRepresentation(this.repr, this.defaultValue);
	}
	
	public Object getMinValue() {
		return this.minValue;
	}
	
	public Object getMaxValue() {
		return this.maxValue;
	}
	
	public Object getDefaultValue() {
		return this.defaultValue;
	}
	
	public boolean getHasToUpdate() {
		return this.hasToUpdate;
	}
	
	/**
	 * Verifica que el valor esté en el rango deseado.
	 * @param value Valor del parámetro
	 * @return verdadero si el valor esta dentro del rango
	 * @throws NumberFormatException Mensaje para mostrar
	 */
	public abstract boolean checkValue(String value) throws NumberFormatException;
	
	/**
	 * Object.clone is shallow. The copy shares min, max, default, value, representation and
	 * command keys with the original until a field is reassigned in one of them.
	 */
	public DatoConfigurable clone() throws CloneNotSupportedException {
		return (DatoConfigurable)super.clone();
	}

}
