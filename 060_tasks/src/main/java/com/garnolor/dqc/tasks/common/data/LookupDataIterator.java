/*
 * Walks a lookup's records in both directions and yields arrays with the key first, then that
 * record's column values. The cursor is kpos (key index), epos (entry within the current key) and
 * dpos (overall record number). fetch reloads the current key's entries whenever kpos changes.
 */
package com.garnolor.dqc.tasks.common.data;

import java.util.ListIterator;

public class LookupDataIterator implements ListIterator<String[]> {
	private final StringLookupData lookup;
	private final DataStore dataStore;
	private final int numColumns;
	
	private final int klimit;
	
	private int kpos;
	private String[][] entries = new String[0][];
	private int epos;
	private int dpos;
	
	public LookupDataIterator(StringLookupData lookup, DataStore dataStore,
				int numColumns, int klimit, int kpos, int epos, int dpos) {
		this.lookup = lookup;
		this.dataStore = dataStore;
		this.numColumns = numColumns;
		this.klimit = klimit;
		this.kpos = kpos;
		// fetch reads only kpos, so it can run before epos and dpos are set. The starting entries
		// then belong to the given key.
		fetch();
		this.epos = epos;
		this.dpos = dpos;
	}

	@Override
	public boolean hasNext() {
		return kpos < klimit;
	}

	@Override
	public String[] next() {
		if (kpos >= klimit)
			return null;

		String[] entry = entries[epos++];

		// After a key's last entry, kpos advances and its entries are reloaded. At klimit, fetch
		// keeps the old entries, but hasNext is then false.
		if (epos >= entries.length) {
			kpos++;
			fetch();
			epos = 0;
		}

		dpos++;
		return entry;
	}

	@Override
	public boolean hasPrevious() {
		return kpos > 0 || epos > 0;
	}
	
	@Override
	public int nextIndex() {
		return dpos;
	}

	@Override
	public String[] previous() {
		if (epos == 0) {
			if (kpos == 0)
				return null;
			
			kpos--;
			fetch();
			epos = entries.length;
		}

		dpos--;
		return entries[--epos];
	}

	@Override
	public int previousIndex() {
		return dpos - 1;
	}

	@Override
	public void remove() {
		throw new IllegalStateException("not implemented");
	}

	@Override
	public void add(String[] o) {
		throw new IllegalStateException("not implemented");
	}

	@Override
	public void set(String[] o) {
		throw new IllegalStateException("not implemented");
	}
	
	private void fetch() {
		if (kpos < klimit) {
			String key = lookup.getStringValue(kpos);
			if (numColumns == 0) {
				entries = new String[][]{ {key} };
			} else {
				String[] rows = dataStore.getRow(kpos);
				if (rows.length % numColumns != 0)
					throw new IllegalStateException("row length " + rows.length + " doesn't match number of columns " + numColumns);
				// With 2 columns, a row of 6 values gives 3 entries of 3 strings each, with the
				// key first.
				entries = new String[rows.length / numColumns][];
				for (int i = 0; i < entries.length; i++) {
					entries[i] = new String[1 + numColumns];
					entries[i][0] = key;
					System.arraycopy(rows, i * numColumns, entries[i], 1, numColumns);
				}
			}
		}
	}

}
