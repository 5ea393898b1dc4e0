/*
 * Specializes GenericTableLookup for int-vector keys: seek finds the records for a key,
 * getIndexedValues returns them as int arrays and getCount returns how many there are. I/O errors
 * are rethrown unchecked as WrappingRuntimeException.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.data.table.GenericTableLookup;

import java.io.File;
import java.io.IOException;

public class VectorIndexLookup extends GenericTableLookup implements
		IVectorIndexLookup {

	private final Index index;

	/**
	 * Key and data widths are given directly and no Index is kept; the flag passed to the
	 * superclass is true only when a context is given.
	 */
	public VectorIndexLookup(int keyLen, int dataLen, File f, IProcessContext ctx) {
		super(new VectorAccessor(keyLen), new IntVectorSerializer(dataLen), f,
				ctx != null, ctx);
		this.index = null;
	}

	/**
	 * The key width is the number of index input attributes, and each record holds a single int.
	 */
	public VectorIndexLookup(Index index, File f, IProcessContext ctx) {
		super(new VectorAccessor(index.inAttributes.length),
				new IntVectorSerializer(1), f, ctx != null, ctx);
		this.index = index;
	}

	public Index getIndex() {
		return index;
	}

	public int[][] getIndexedValues(int[] key) {
		try {
			Object[] recs = seek(key).getRecords();
			// A null from getRecords is passed on as null rather than as an empty array.
			if(recs == null)
				return null;
			int[][] out = new int[recs.length][];
			for(int i = 0; i < out.length; i++) {
				out[i] = (int[]) recs[i];
			}
			return out;
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	public int getCount(int[] key) {
		try {
			return seek(key).getRecordsCount();
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
	}

}
