package com.selravik.tools.pamtool.model;

import com.selravik.comms.common.cmd.CmdKey;

/**
 * Base of every datum. It holds the name, units, raw value, read command key and the
 * representation used to parse and print the value. "checked" starts true.
 */
public abstract class Dato {
	
	private String name;
	private String units;
	private String description;
	protected Object value;
	private CmdKey commandKey;
	protected Representation repr;
	private boolean checked = true;

	/**
	 * Constructor del padre de las clases para la creacion de datos
	 * @param name es el nombre esperado para el dato
	 * @param unit son las unidades del dato. Si no hay para pasarle un String vacio
	 * @param description es la descripcion del comando
	 * @param commandKey Key del comando de lectura del dato
	 * @param repr representacion del formato del dato
	 */
	public Dato(String name, String unit, String description, CmdKey commandKey, Representation repr){
		this.name  = name;
		this.units = unit;
		// The value starts as an empty String rather than null, so formatting and enum lookups
		// that call toString can run before the first read.
		this.value = new String();
		this.commandKey = commandKey;
		this.repr = repr;
		this.description = description;
	}
	
	/**
	 * Constructor del padre de las clases para la creacion de datos
	 * @param name es el nombre esperado para el dato
	 * @param unit son las unidades del dato. Si no hay para pasarle un String vacio
	 * @param description es la descripcion del comando
	 * @param commandKey Key del comando de lectura del dato
	 */
	public Dato(String name, String unit, String description, CmdKey commandKey){
		this(name, unit, description, commandKey, Representation.DECIMAL);
	}

	/**
	 * Constructor del padre de las clases para la creacion de datos
	 * @param name es el nombre esperado para el dato
	 * @param unit son las unidades del dato. Si no hay para pasarle un String vacio
	 */
	public Dato(String name, String unit){
		this(name, unit, null, null, Representation.DECIMAL);
	}
	
	/**
	 * Setter para el nombre del dato
	 * @param name
	 */
	public final void setName(String name){
		this.name  = name;
	}
	
	/**
	 * Setter para las unidades del dato
	 * @param unit
	 */
	public final void setUnit(String unit){
		this.units  = unit;
	}
	
	/**
	 * Setter para el valor del dato, el valor va a ser el que se pase sin ser formateado por la representacion del dato
	 * @param value
	 */
	public void setRawValue(Object value){
		// Stores the object unchanged and skips the representation parsing that setValue does.
		this.value  = value;
	}
	
	/**
	 * Setter para el valor del dato, este valor va a ser almacenado segun la representacion del dato
	 * @param value
	 */
	public void setValue(Object value){
		// Parses text in the datum's representation. For example, "101" in BINARY stores 5 and
		// "FF" in HEXA stores 255; both store an Integer. Bad text throws NumberFormatException
		// and keeps the previous value. A null value throws NullPointerException for BINARY and
		// HEXA.
		switch (this.repr){
    	case DECIMAL:
    		this.value = value;
    		break;
    	
    	case BINARY:
    		this.value = Integer.parseInt(value.toString(), 2);
    		break;
    		
    	case HEXA:
    		this.value = Integer.parseInt(value.toString(), 16);
    		break;
		default:
			this.value = value;
			break;
    	}
		
	}
	
	/**
	 * Getter para el nombre del dato
	 * @return el nombre
	 */
	public final String getName(){
		return this.name;
	}
	
	/**
	 * Getter para las unidades del dato
	 * @return las unidades del dato
	 */
	public final String getUnits(){
		return this.units;
	}
	
	/**
	 * Getter para la descripcion del comando
	 * @return devuelve una descripcion de lo que se lee
	 */
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * Getter para la representacion del dato
	 * @return representacion del dato
	 */
	public final Representation getRepresentation(){
		return this.repr;
	}
	
	/**
	 * Devuelve el valor del dato como un string segun la representacion del dato
	 * @return el valor del dato como String segun representacion
	 */
	public String getValueAsString(){
		return Representation.toRepresentation(this.repr, this.value);
	}
	
	/**
	 * getValue puede ser sobreescrito por clases hijas
	 * En el caso de DatoConfigurableEnum, se debe cambiar el metodo getValueAsString() para que devuelva el valor.
	 * @return valor sin formato
	 */
	public Object getValue(){
		return this.value;
	}
	
	/**
	 * Getter para la key del comando de lectura de datos para esta instancia
	 * @return la key del comando de lectura de datos
	 */
	public final CmdKey getCommandKey(){
		return this.commandKey;
	}
	
	/**
	 * Setter para la key del comando de lectura de datos
	 * @param commandKey la key del comando de lectura de datos
	 */
	public final void setCommandKey(CmdKey commandKey){
		this.commandKey = commandKey;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	@Override
	public String toString(){
		// The output is name;value;units, for example "Temp;25;C", with the value formatted by the
		// representation.
		return this.name + ";" + this.getValueAsString() + ";" + this.units;
	}
	
}
