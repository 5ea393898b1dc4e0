/*
 * Binds a fixed integer position, forwarding get and set to the indexed accessors of an
 * OrderableBase.
 */
package com.garnolor.dqc.addresses.commons.model;

public class OrderableBinding implements IPropertyBinding {
	
	private final int index;
	
	public OrderableBinding(int index) {
		this.index = index;
	}

	/**
	 * The object must be an OrderableBase or the cast throws ClassCastException; the index itself
	 * is not checked here.
	 */
	public Object get(IPropertyProvider obj) {
		return ((OrderableBase)obj).internalGetValue(index);
	}

	public void set(IPropertyProvider obj, Object value) {
		((OrderableBase)obj).internalSetValue(index, value);
	}
}
