package com.garnolor.dqc.tasks.common.data;

import com.garnolor.dqc.io.ciffile.CifFile;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.ciffile.ICifSectionReader;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;
import com.garnolor.dqc.tasks.common.data.stringLookup.StringLookupHeader;

import java.io.IOException;
import java.util.ListIterator;

/**
 * Represents a read-only database behind an ilookup file. One file can contain several lookup alternatives with their corresponding data records
 * in one single lookup. So the file resembles a one-dimensional array of lookups with loosely associated data records.
 *
 */
public abstract class LookupDataBase {
	
	private final ByteBufferRef buffer;
	private StringLookupData lookup;
	protected DataStore dataStore;
	protected String[] columnNames;
	private int[] dataIndex;
	/**
	 * -1 means dataIndex has not been built; ensureDataIndex fills it lazily on first use.
	 */
	private int count = -1;	// -1 not initialized
	
	public LookupDataBase(ByteBufferRef buffer) {
		this.buffer = buffer;
	}
	
	/** initialize derived-class fields
	 * @param stringLookupHeader header of string data structure
	 * @param dataStoreHeader header of data store
	 * @param columnNames names of columns (only actual columns, key excluded)
	 */
	protected void init(StringLookupHeader stringLookupHeader, DataStoreHeader dataStoreHeader, String[] columnNames) {
		// Lookup, data store and dataIndex share one buffer, so closing this object invalidates
		// all of them.
		lookup = new StringLookupData(buffer, stringLookupHeader, 3);
		dataStore = new DataStore(buffer, dataStoreHeader);
		this.columnNames = columnNames;
		// One slot per key; the index region holds 4-byte offsets, so e.g. 400 bytes gives 100
		// keys.
		this.dataIndex = new int[(dataStoreHeader.getIndexEnd() - dataStoreHeader.getIndexStart()) / 4];
	}
	
	public boolean isMapped() {
		return buffer.isMapped();
	}
	
	public void close() throws IOException {
		buffer.close();
	}
	
	public String[] getColumnNames() {
		return columnNames;
	}
	
	/** Retrieves an iterator of all key-value pairs (one entry per data record, resembling original data file). Returned iterator
	 * supports next, previous, hasNext, hasPrevious, nextIndex, previousIndex.
	 * Value of iterator is array of strings: first string is the key, then follow the data.
	 */
	public ListIterator<String[]> createIterator(int from) {
	    ensureDataIndex();
	    // Clamps from into [0, count]; e.g. from = -5 becomes 0 and from past the end becomes
	    // count.
	    from = Math.min(count, Math.max(0, from));
		// With no records, or exactly one record per key, the record number equals the key number
		// and no search is needed.
		if (count == 0 || count == dataIndex.length)
		    return new LookupDataIterator(lookup, dataStore, columnNames.length, dataIndex.length, from, 0, from);

		// Positioned at the end, the iterator stands after the last key.
		if (from == count)
		    return new LookupDataIterator(lookup, dataStore, columnNames.length, dataIndex.length, dataIndex.length, 0, from);

		int ki = findKeyIndex(from);
		// The starting entry within the key is the record number minus that key's first record
		// number.
		return new LookupDataIterator(lookup, dataStore, columnNames.length, dataIndex.length, ki, from - dataIndex[ki], from);
	}
	
	/** retrieve total number of data records in the lookup */
	public int getCount() {
		ensureDataIndex();
		return count;
	}
	
	/** retrieve number of distinct keys in the lookup */
	public int getKeyCount() {
		// Valid only after init; it does not need the lazily built index.
		return dataIndex.length;
	}
	
	/** return the position in data array of first corresponding data for the key, or -1 if not found. Subsequent
	 * records must be accessed manually */
	public int lookup(String key) {
		ensureDataIndex();
		int kpos = lookup.getCorrespondingValue(key);
		if (kpos < 0)
			return -1;
		else
			return dataIndex[kpos];
	}

	/**
	 * Searches data source using lookup for given key. If found, returns all associated data including all their columns
	 *
	 * @param key key value to search with
	 * @return matching data records, or null if not found
	 */
	public String[][] getRows(String key) {
		// getRows skips ensureDataIndex because it reads the data store by key position directly.
		int idx = lookup.getCorrespondingValue(key);
		if (idx < 0) {
			return null;
		}
		String[] lrow = dataStore.getRow(idx);
		// A key-only lookup holds one record per key with no data columns.
		if (columnNames.length == 0) {
			return new String[][] { new String[0] };
		}
		// A key's data is one flat array of several records; its length must be a multiple of the
		// column count.
		if (lrow.length % columnNames.length != 0) {
			throw new IllegalStateException("number of columns " + lrow.length + " doesn't match record length " + columnNames.length);
		}
		String[][] out = new String[lrow.length / columnNames.length][];
		for (int i = 0; i < out.length; i++) {
			out[i] = new String[columnNames.length];
			System.arraycopy(lrow, i * columnNames.length, out[i], 0, columnNames.length);
		}
		return out;
	}

	public int getCorrespondingValue(String test) {
		return lookup.getCorrespondingValue(test);
	}

	/** see {@link StringLookupData#approximativeLookup(boolean, String, int[], int, ILookupValidator)}
	 */ 
	public boolean approximativeLookup(boolean needExact, String value, int[] out, int numErrors,
					                   ILookupValidator validator) {
		return lookup.approximativeLookup(needExact, value, out, numErrors, validator);
	}

	/** see {@link StringLookupData#containsPrefix(String)}
	 */
	public boolean containsPrefix(String prefix) {
		return lookup.containsPrefix(prefix);
	}

	/** see {@link StringLookupData#getStringValue(int)}
	 */
	public String getStringValue(int value) {
		return lookup.getStringValue(value);
	}

	/**
	 * Builds prefix sums of records per key; e.g. keys with 2, 1 and 3 records give dataIndex {0,
	 * 2, 3} and count 6.
	 */
	private void ensureDataIndex() {
		if (count >= 0)
			return;

		int dpos = 0;
		for (int i = 0; i < dataIndex.length; i++) {
			dataIndex[i] = dpos;
			String[] rows = dataStore.getRow(i);
			dpos += columnNames.length == 0 ? 1 : rows.length / columnNames.length;
		}
		count = dpos;
	}

	/**
	 * Finds the last key whose first record number is at most index; the range stays [l, r) with l
	 * always a match.
	 */
	private int findKeyIndex(int index) {
		// binary search
		int l = 0;
		int r = dataIndex.length;

		// Stops when one candidate remains; e.g. dataIndex {0,2,3} and index 2 gives key 1.
		while (l < r - 1) {
			int m = (l + r) >>> 1;
			if (index >= dataIndex[m])
				l = m;
			else
				r = m;
		}
		return l;
	}

	public StringLookupData getStringLookupData() {
		return lookup;
	}

	/**
	 * Chooses a memory-mapped or plain buffer from the same provider; both are opened and checked
	 * the same way.
	 */
	protected static ByteBufferRef createStorageForLookupFile(IBufferProvider f, boolean useMapped) throws IOException {
		IBufferBase buffer = useMapped
				? f.getMMBuffer()
				: f.getBuffer();
		return createStorageForLookupFile(buffer);
	}

	protected static ByteBufferRef createStorageForLookupFile(IBufferBase buffer) throws IOException {
		// The buffer is opened here and owned by the returned ByteBufferRef; each failure path
		// closes it before throwing.
		buffer.open();
		String sig = CifFile.getSignature(buffer, LookupConstant.CIFID_PREFIX);
		IBuffer storage;
		if (sig != null) {
			ICifSectionReader cf = new CifFile(buffer);

			ICifSection[] secs = cf.getSectionsOfType(LookupConstant.CIF_SECTION_TYPE);
			// Exactly one lookup section is accepted; zero or several are treated as a corrupt
			// file.
			if (secs.length != 1) {
				buffer.close();
				throw new IllegalStateException("strange number of lookup data sections: " + secs.length);
			}
			storage = secs[0].getReadStorage();
		} else {
			//raw file (without sections), whole file is the storage
			storage = buffer;
		}

		// Offsets inside the lookup are ints, so storage larger than Integer.MAX_VALUE bytes is
		// rejected.
		long _len = storage.getSize();
		int len = (int) _len;
		if (len != _len) {
			buffer.close();
			throw new IllegalStateException("storage size does not fit into an int");
		}
		return new ByteBufferRef(storage, buffer);
	}
}
