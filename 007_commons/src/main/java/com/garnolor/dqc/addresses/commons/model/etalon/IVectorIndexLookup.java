/*
 * Declares an Index and retrieval of the value rows matching a key.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

public interface IVectorIndexLookup {
	Index getIndex();
	int[][] getIndexedValues(int[] attributeValueList);
}
