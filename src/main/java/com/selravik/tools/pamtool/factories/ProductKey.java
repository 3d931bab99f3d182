/*
 * A mutable pair of NIPA and product-type strings that is ordered by NIPA alone.
 */
package com.selravik.tools.pamtool.factories;

public class ProductKey implements Comparable<ProductKey> {

	
	private String nipa;
	private String prodType;
	
	public ProductKey(String nipa, String prodType) {
		this.nipa = nipa;
		this.prodType = prodType;
	}
	
	
	public String getNipa() {
		return nipa;
	}
	
	public void setNipa(String nipa) {
		this.nipa = nipa;
	}
	
	public String getProdType() {
		return prodType;
	}
	
	public void setProdType(String prodType) {
		this.prodType = prodType;
	}
	
	/**
	 * Ignores prodType, so two keys with the same NIPA compare as 0. A null nipa throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(ProductKey other) {
		return this.nipa.compareTo(other.nipa);
	}
	
	
	
}
