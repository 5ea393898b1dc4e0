package com.garnolor.dqc.addresses.commons.runtime.components.mapping;

/**
 * Interface for presenting component values from the unified form (attribute form).
 * <p>
 * Accepts {@code int[]} array of address attributes and returns the corresponding value, using
 * function {@link #getAttributeValue(int[])}.
 * <p>
 * This value is retrieved always from the same
 * position specific to accessor specialization.
 *
 */
public interface IAttributeAccessor {

	/**
	 * Returns the value of this address component from the given array {@code attributes} containing
	 * values of address components.
	 */
	int getAttributeValue(int[] attributes);

	/**
	 * Sets value of this address component in the given array {@code entityValues} representing
	 * entity values.
	 *
	 * @param entityValues array of entity values
	 * @param value value of this address component specified as an {@code int} value
	 */
	void setAttributeValue(int[] entityValues, int value);

	/**
	 * Returns string value corresponding to the value returned by {@link #getAttributeValue(int[])} from the
	 * lookup of this address component.
	 */
	String getCorrespondingString(int[] attributes);

}
