/*
 * Holds a port's system name and a descriptive name, both fixed at construction and exposed only
 * through getters.
 */
package com.selravik.tools.pamtool.view;

public class ComPort {
	
	private String systemName;
	private String descriptiveName;
	
	public ComPort(String systemName, String descriptiveName) {
		this.systemName=systemName;
		this.descriptiveName=descriptiveName;
	}

	public String getSystemName() {
		return systemName;
	}

	public String getDescriptiveName() {
		return descriptiveName;
	}

}
