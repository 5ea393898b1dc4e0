package com.garnolor.dqc.addresses.commons.model;

/**
 * Format of an {@link OrderableBase}: each property name gets the slot of its position in the
 * names array.
 */
public class OrderableFormat implements IOrderableFormat {

	private final String[] names;

	public OrderableFormat(String[] names) {
		this.names = names;
	}

	/**
	 * Returns a binding to the slot of the first matching name; an unknown name throws.
	 */
	public IPropertyBinding createBinding(String propertyName) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(propertyName)) {
				return new OrderableBinding(i);
			}
		}
		throw new IllegalStateException("No such property? " + propertyName);
	}

	public String[] getPropertyNames() {
		return names;
	}

	public boolean isPropertyExists(String propertyName) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(propertyName)) {
				return true;
			}
		}
		return false;
	}
}
