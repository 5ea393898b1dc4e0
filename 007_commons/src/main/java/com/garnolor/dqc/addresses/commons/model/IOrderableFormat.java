/*
 * Describes a record format by its property names and creates a binding for a named property.
 */
package com.garnolor.dqc.addresses.commons.model;

public interface IOrderableFormat {
	
	public IPropertyBinding createBinding(String propertyName);
	public String[] getPropertyNames();
	public boolean isPropertyExists(String propertyName);
	
}
