/*
 * Treats fixed-length int arrays as ordered keys, compared entry by entry, and stores single
 * entries as 4-byte ints, with -1 standing for null.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.tasks.common.data.table.IStringAccessor;

import java.io.IOException;
import java.io.OutputStream;

public class VectorAccessor extends IntVectorSerializer implements IStringAccessor {


	public VectorAccessor(int len) {
		super(len);
	}

	/**
	 * Compares the first len entries in order and returns the difference at the first unequal one,
	 * so [3,5] against [3,9] gives -4; both arrays need at least len entries.
	 */
	public int compare(Object o1, Object o2) {
		int[] v1 = (int[]) o1;
		int[] v2 = (int[]) o2;
		for(int i = 0; i < len; i++) {
			int c = v1[i] - v2[i];
			if(c != 0)
				return c;
		}
		return 0;
	}

	/**
	 * A stored -1 is read back as null, matching writeElement, so -1 itself cannot round-trip as a
	 * value.
	 */
	public Object readElement(IBuffer storage, long pos) throws IOException {
		int v = storage.getInt(pos);
		return v == -1 ? null : new Integer(v);
	}

	public void writeElement(Object elm, OutputStream os) throws IOException {
		SerializationUtils.serializeInt(elm == null ? -1 : ((Integer) elm).intValue(), os);
	}

	public Object elementAt(Object key, int p) {
		return new Integer(((int[]) key)[p]);
	}

	public int elementSize() {
		return 4;
	}

	/**
	 * Every key has the same length, len, whatever key is passed.
	 */
	public int length(Object key) {
		return len;
	}

	public int compareElement(Object a, Object b) {
		return ((Integer) a).intValue() - ((Integer) b).intValue();
	}

}
