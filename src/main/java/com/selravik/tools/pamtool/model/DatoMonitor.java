package com.selravik.tools.pamtool.model;

import com.selravik.comms.common.cmd.CmdKey;

public class DatoMonitor extends Dato{

	/**
	 * Stays null until setKey is called; neither constructor sets it.
	 */
	private DatoKey key;
	
	/**
	 * Se crea una nueva instancia de Dato
	 * @param name es el nombre esperado para el dato
	 * @param unit son las unidades del dato. Si no
	 * hay para pasarle un String vacio
	 */
	public DatoMonitor(String name, String unit, String description, CmdKey commandKey) {
		super(name, unit, description, commandKey);
	}
	
	public DatoMonitor(String name, String unit) {
		this(name, unit, null, null);
	}

	public DatoKey getKey() {
		return key;
	}

	public void setKey(DatoKey key) {
		this.key = key;
	}
	
	
	
	
}
