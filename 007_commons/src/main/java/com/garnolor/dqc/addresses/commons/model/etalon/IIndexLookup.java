/*
 * Declares lookups that map input attribute values to output values through an Index, by exact,
 * prefix-skipping or masked key; KEY_AMBIGUOUS marks a key that matches more than one row.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

public interface IIndexLookup {
	public static final int KEY_AMBIGUOUS = -3;
	int getDeterminedValueFromVector(int[] attributeVector, String mask);
	int getDeterminedValueFromVector(int[] attributeVector, int numSkippedAttributes);
	int getDeterminedValueFromList(int[] attributes);
	int[] getDeterminedListFromList(int[] attributes, String mask);
	boolean applyIndexToVector(int[] attributes);
	boolean applyIndexToVector(int[] attributes, boolean force, int numSkippedAttributes);	
	boolean applyIndexToVector(int[] attributes, boolean force, String mask);
	Index getIndex();
	String getExactMask();
}
