/*
 * Base for configuration values held as one immutable string, returned unchanged by toString.
 */
package com.garnolor.dqc.commons.config;

public abstract class PrimitiveConfigElement {
	
	private final String value;
	
	public PrimitiveConfigElement(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value;
	}
}
