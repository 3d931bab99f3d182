/*
 * Pairs a raw value with its display text; enum data types look values up through it.
 */
package com.selravik.tools.pamtool.model;

public class EnumPair {

	private Object value;
	private String text;
	
	public EnumPair(Object value, String text){
		this.value=value;
		this.text=text;
	}
	
	public String getText(){
		return this.text;
	}
	
	public Object getValue(){
		return this.value;
	}
	
}
