/*
 * Holds ints in an array that set grows in steps of EXPAND_BY slots until the written position
 * fits; get never grows it, throws ArrayIndexOutOfBoundsException past the current length, and
 * reads unwritten slots as zero.
 */
package com.garnolor.dqc.tasks.addresses.util;

/**
 * Simple int array wrapper that allows growing.
 *
 */
public class IntArray {

	private int[] array;
	private static final int EXPAND_BY = 20;

	public IntArray(int initialSize) {
		array = new int[0];
		array = new int[initialSize];
	}

	private void ensureSize(int size) {
		while (array.length < size) expand();
	}

	private void expand() {
		int[] expanded = new int[array.length + EXPAND_BY];
		System.arraycopy(array,0,expanded,0,array.length);
		array = expanded;

	}

	public void set(int pos, int value) {
		// For example, set(45, v) on a 10-slot array expands twice, to 30 and then 50 slots,
		// before writing.
		ensureSize(pos + 1);
		array[pos] = value;
	}

	public int get(int pos) {
		ensureDimension(pos);
		return array[pos];
	}

	private void ensureDimension(int pos) {
		if (pos >= array.length)
			throw new ArrayIndexOutOfBoundsException(pos);

	}


}
