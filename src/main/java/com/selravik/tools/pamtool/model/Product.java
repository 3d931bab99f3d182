/*
 * Holds one product's data cache, key lists, timeouts and command timing, plus a working list of
 * monitor keys that can be filtered.
 */
package com.selravik.tools.pamtool.model;

import com.selravik.tools.pamtool.factories.DatoHash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Product {

	private DatoHash cacheDatos;
	private ProductParams prodParams;
	private Timeouts timeouts;
	private double minCmdTime;
	private int delayCmd;

	//Keys de monitoreo filtradas
	private List<DatoKey> filteredMonitorKeys = Collections.synchronizedList(new ArrayList<DatoKey>());
	
	
	
	public Product(DatoHash cacheDatos, ProductParams prodParams, Timeouts timeout, double minCmdTime, int delayCmd){
		this.cacheDatos = cacheDatos;
		this.prodParams = prodParams;
		// Starts the filtered list as a copy of every monitor key, so filtering it leaves the
		// product parameters untouched; this replaces the synchronized list from the field
		// initializer.
		this.filteredMonitorKeys = new ArrayList<DatoKey>(prodParams.getMonitorKeys());
		this.timeouts = timeout;
		this.minCmdTime = minCmdTime;
		this.delayCmd = delayCmd;
	}
	
	public ProductParams getProdParams(){
		return this.prodParams;
	}
	
	public ArrayList<DatoKey> getFilteredMonitorKeys(){
		return (ArrayList<DatoKey>)this.filteredMonitorKeys;
	}
	
	public void setFilteredMonitorKeys(ArrayList<DatoKey> keys){
		// Stores the given list itself without copying, so later changes by the caller show up
		// here.
		this.filteredMonitorKeys = keys;
	}
	
	public DatoHash getCacheDatos(){
		return cacheDatos;
	}
	
	public Timeouts getTimeout(){
		return this.timeouts;
	}
	
	public double getMinCmdTime(){
		return this.minCmdTime;
	}
	
	public int getDelayCmd(){
		return this.delayCmd;
	}
	
}
