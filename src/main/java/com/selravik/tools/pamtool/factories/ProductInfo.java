/*
 * Holds a product type, a firmware type byte and three nominal doubles; the no-argument
 * constructor gives PROD_TYPE_UNKNOWN with all numbers set to zero.
 */
package com.selravik.tools.pamtool.factories;

public class ProductInfo {
	/** El modelo específico de producto */
	protected ProductFactory.ProductType prodType;

	protected byte fwType;
	
	protected double viNom;

	protected double voNom;

	protected double ioNom;
	
	protected ProductInfo() {
		this(ProductFactory.ProductType.PROD_TYPE_UNKNOWN, (byte)0,0,0,0);
	}

	/**
	 * The inom argument is stored in ioNom.
	 */
	protected ProductInfo(ProductFactory.ProductType prodType, byte fwType, double viNom, double voNom, double inom){
		this.prodType = prodType;
		this.fwType = fwType;
		this.viNom = viNom;
		this.voNom = voNom;
		this.ioNom = inom;
	}

}
