/*
 * Orders byte arrays lexicographically by unsigned byte value; an array that is a prefix of a
 * longer one sorts first.
 */
package com.garnolor.dqc.addresses.commons.io;

import java.util.Comparator;

public class ByteArrayComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		byte[] bb1 = (byte[]) o1;
		byte[] bb2 = (byte[]) o2;
		int l = Math.min(bb1.length, bb2.length);
		for (int i=0; i<l; i++) {
			if (bb1[i]!=bb2[i]) return (0xFF & bb1[i]) - (0xFF & bb2[i]);
		}
		return bb1.length-bb2.length;
	}

}
