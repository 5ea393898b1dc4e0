/*
 * Reads or writes one property of an IPropertyProvider, passing values as plain Object.
 */
package com.garnolor.dqc.addresses.commons.model;

public interface IPropertyBinding {
	
	public void set(IPropertyProvider obj, Object value);
	public Object get(IPropertyProvider obj);
	
}
