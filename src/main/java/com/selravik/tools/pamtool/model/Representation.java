package com.selravik.tools.pamtool.model;

public enum Representation {
	BINARY,
	DECIMAL,
	HEXA;
	
	/**
	 * Este metodo toma un objeto que se obtiene como String y lo convierte segun la representacion
	 * 
	 * @param repr Tipo de representacion
	 * @param obj Objeto que se desea formatear
	 * @return String correspondiente al formateo del objeto
	 */
	public static String toRepresentation(Representation repr, Object obj) {
		String ret="";
		if(obj!=null) {
			ret = obj.toString();
		}
		// Examples: Integer 5 in BINARY gives "101" and 255 in HEXA gives "FF". Negatives use
		// two's complement, so Integer -1 in HEXA gives "FFFFFFFF". Other types fall back to
		// toString, and null gives "".
		switch(repr){
		
		case BINARY:
			if(obj instanceof Long)
				ret=Long.toBinaryString((Long)obj);
			else if(obj instanceof Integer) {
				ret=Integer.toBinaryString((Integer)obj);
			}
			break;
			
		case DECIMAL:
			if(obj!=null) {
				ret = obj.toString();
			}			
			break;
			
		case HEXA:
			String valueString = obj == null ? "" : obj.toString();
			if(!valueString.equals("")) {
				if(obj instanceof Long) {
					ret=Long.toHexString(Long.valueOf(valueString)).toUpperCase();
				} else if(obj instanceof Integer) {
					ret=(Integer.toHexString(Integer.valueOf(valueString))).toUpperCase();
				}
			}
			break;
			
		default:
			ret = obj.toString();
			break;
		}
		return ret;
	}
}
