package com.selravik.tools.pamtool.model;

public class EnumPair {

	private Object value;
	private String text;
	
	public EnumPair(Object id, String value){
		this.value=id;
		this.text=value;
	}
	
	public String getText(){
		return this.text;
	}
	
	public Object getValue(){
		return this.value;
	}
	
}
