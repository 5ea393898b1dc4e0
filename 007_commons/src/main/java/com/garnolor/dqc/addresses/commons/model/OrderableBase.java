/*
 * Base for property providers that store values by integer position; subclasses supply the get and
 * set by index.
 */
package com.garnolor.dqc.addresses.commons.model;

public abstract class OrderableBase implements IPropertyProvider {
	
	protected abstract void internalSetValue(int index, Object value);
	protected abstract Object internalGetValue(int index);
	
}
