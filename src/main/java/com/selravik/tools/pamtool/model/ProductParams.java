/*
 * Groups a product's data keys into seven categories: general, monitor, configuration, action,
 * connection, specification and calibration, each handed out by its own getter.
 */
package com.selravik.tools.pamtool.model;

import java.util.ArrayList;

public class ProductParams {

	private ArrayList<DatoKey> generalKeys;
	private ArrayList<DatoKey> monitorKeys;
	private ArrayList<DatoKey> configKeys;
	private ArrayList<DatoKey> actionKeys;
	private ArrayList<DatoKey> connectionKeys;
	private ArrayList<DatoKey> specKeys;
	private ArrayList<DatoKey> calibKeys;
	
	public ProductParams(ArrayList<DatoKey> generalKeys, ArrayList<DatoKey> monitorKeys, ArrayList<DatoKey> configKeys, ArrayList<DatoKey> actionKeys, 
			ArrayList<DatoKey> connectionKeys, ArrayList<DatoKey> specKeys, ArrayList<DatoKey> calibKeys){
		// Keeps the caller's lists as passed, with no copy or null check, so a null category
		// reaches whoever calls its getter.
		this.generalKeys= generalKeys;
		this.monitorKeys = monitorKeys;
		this.configKeys = configKeys;
		this.actionKeys = actionKeys;
		this.connectionKeys = connectionKeys;
		this.specKeys = specKeys;
		this.calibKeys = calibKeys;
	}
	
	public ArrayList<DatoKey> getMonitorKeys(){
		// Product copies this list once when it is built, so later changes here don't reach that
		// product's filtered keys.
		return monitorKeys;
	}
	
	public ArrayList<DatoKey> getConfigKeys(){
		return configKeys;
	}
	
	public ArrayList<DatoKey> getActionKeys(){
		return actionKeys;
	}
	
	public ArrayList<DatoKey> getConnectionKeys(){
		return connectionKeys;
	}
	
	public ArrayList<DatoKey> getGeneralKeys(){
		return generalKeys;
	}
	
	public ArrayList<DatoKey> getSpecKeys(){
		return specKeys;
	}
	
	public ArrayList<DatoKey> getCalibKeys(){
		return calibKeys;
	}
}
