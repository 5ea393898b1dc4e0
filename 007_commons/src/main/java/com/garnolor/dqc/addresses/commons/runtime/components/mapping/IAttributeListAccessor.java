package com.garnolor.dqc.addresses.commons.runtime.components.mapping;

/**
 * Interface for converting a set of {@code AddressAttribute} {@code int} values to the {@code int[][]} structure.
 */
public interface IAttributeListAccessor {

	/**
	 * Returns the list of all {@code int} values of the {@code AddressAttribute}s accessed by this
	 * accessor.
	 * <p>
	 * The values are retrieved from the given {@code attributes} array.
	 */
	int[][] getList(int[] attributes);

	/**
	 * Sets the values of the {@code AddressAttribute}s into the given {@code attributes} array.
	 */
	void setList(int[] attributes, int[] list);

}
