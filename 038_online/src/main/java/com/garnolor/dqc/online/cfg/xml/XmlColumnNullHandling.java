/*
 * Lists the ways a null output value can be handled; each constant is shown through its label.
 */
package com.garnolor.dqc.online.cfg.xml;

public enum XmlColumnNullHandling {
	ERROR("Error"),
	EMPTY_STRING("Empty string"),
	DEFAULT("Default value");
	
	private String label;
	private XmlColumnNullHandling(String label) {
		this.label = label;
	}
	@Override
	public String toString() {
		return label;
	}
}
