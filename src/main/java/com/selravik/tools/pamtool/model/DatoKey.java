package com.selravik.tools.pamtool.model;

/**
 * Esta es la clase que contiene la clave para data de productos 
 *
 */
public class DatoKey {
	
	private String instanceName;

	/**
	 * Crea una instancia de la clase.
	 * @param instance Nombre
	 */
	public DatoKey(String instance) {
		this.instanceName = instance;
	}
	
	/**
	 * Obtiene el nombre
	 * @return String nombre
	 */
	public String getInstanceName(){
		return this.instanceName;
	}
	
	/**
	 * Verifica si un objeto es igual a otro
	 * @param object Objeto a comparar
	 * @return Verdadero: es igual, falso: en caso contrario
	 */
	@Override
	public boolean equals(Object object){
		// Equality depends only on instanceName. If the compared key has a null name, this throws
		// NullPointerException.
		if (object instanceof DatoKey){
			return (((DatoKey)object).getInstanceName().equals(this.instanceName));
		}
		return false;
	}
}
