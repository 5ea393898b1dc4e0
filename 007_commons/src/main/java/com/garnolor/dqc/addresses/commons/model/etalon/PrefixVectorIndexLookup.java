/*
 * Looks up prefix-index keys in a table file through the approximate search of GenericTableLookup
 * and splits the records found into exact and wildcard hits. getIndexedValues creates a new
 * collecting client on every call, so no results carry over between calls, and returns the records
 * that client assembles.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.data.table.GenericTableLookup;
import com.garnolor.dqc.tasks.common.data.table.IStringLookupFinder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PrefixVectorIndexLookup extends GenericTableLookup implements IVectorIndexLookup {
	private PrefixIndex index;
	
	public PrefixVectorIndexLookup(PrefixIndex index, File f,
			IProcessContext ctx) {
		// The key vector length passed on is the total count of in-attributes, mandatory and
		// optional together.
		super(new VectorAccessor(index.inAttributes.length), new IntVectorSerializer(1), f, ctx != null, ctx);
		this.index = index;
	}

	@Override
	public PrefixIndex getIndex() {
		return index;
	}

	@Override
	public int[][] getIndexedValues(int[] key) {
		MandatoryOptionalClient filter = new MandatoryOptionalClient();
		try {
			findApproximative(key, 0, false, filter);
			return filter.getRecords();
		}
		catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	private class MandatoryOptionalClient implements IStringLookupFinder.IClient {
		private List exactResults = new ArrayList();
		private List wildcardResults = new ArrayList();

		/**
		 * Records whose found key equals the search key element by element count as exact; all
		 * others go to the wildcard list.
		 */
		public boolean accept(Object search, int index, Object key, Object[] records, int errors) {
			int[] searchKey = (int[])search;
			int[] foundKey = (int[])key;
			if (keysEqual(searchKey, foundKey)) {
				for (int i = 0; i < records.length; i++)
					exactResults.add(records[i]);
			}
			else {
				for (int i = 0; i < records.length; i++)
					wildcardResults.add(records[i]);
			}
			return false;
		}

		private boolean keysEqual(int[] k1, int[] k2) {
			if (k1 == null || k2 == null || k1.length != k2.length)
				return false;
			for (int i = 0; i < k1.length; i++)
				if (k1[i] != k2[i])
					return false;
			return true;
		}

		public int[][] getRecords() {
			// A single exact record is returned alone; otherwise exact records come first and
			// wildcard ones follow, so 2 exact and 3 wildcard hits give 5 rows, and no hits give
			// an empty array.
			if (exactResults.size() == 1)
				return new int[][] { (int[]) exactResults.get(0) };
			Object[] exactRecs = exactResults.toArray();
			Object[] wildcardRecs = wildcardResults.toArray();
			int[][] out = new int[exactRecs.length + wildcardRecs.length][];
			int p = 0;
			for (int i = 0; i < exactRecs.length; i++) {
				out[p++] = (int[])exactRecs[i];
			}
			for (int i = 0; i < wildcardRecs.length; i++) {
				out[p++] = (int[])wildcardRecs[i];
			}
			return out;
		}

		/**
		 * Mandatory positions lead the joined key and are never wildcards; an optional position
		 * counts as a wildcard when its search value is -2.
		 */
		public boolean wildcard(Object search, int position) {
			int[] key = (int[])search;
			if (position < index.mandatoryInAttributes.length)
				return false;
			return key[position] == -2;
		}
	}
}
