package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.threads.AtcThreadLocal;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.io.storage.MbbBuffer;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.data.table.ILookupInstance;
import com.garnolor.dqc.tasks.common.data.table.ISeekInfo;
import com.garnolor.dqc.tasks.common.data.table.IStringLookupFinder;
import com.garnolor.dqc.tasks.common.data.table.TableData;
import com.garnolor.dqc.tasks.common.data.table.TableHeader;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * A {@link ILookup} implementation which is backed by an {@link IBuffer} containing the lookup table.
 */
public class TableLookup extends LookupBase implements ILookup {

	/**
	 * ID of lookup for cif compiler
	 */
	public static final String CIFID = "TABLE";

	/**
	 * Data shared by all threads which use this instance
	 */
	private final TableData data;
	/**
	 * An instance for the current thread which should be used for lookup operations.
	 */
	private final AtcThreadLocal<ILookupInstance<Object, TableRecord, TableRecord>> dataInst = new AtcThreadLocal<ILookupInstance<Object, TableRecord, TableRecord>>() {

		// Each thread gets its own lookup instance over the shared data, so seeks and iterators
		// never share cursor state between threads.
		@Override
		protected ILookupInstance<Object, TableRecord, TableRecord> initialValue() {
			return data.createInstance();
		}
	};
	/**
	 * Set by createLookupData and closed by disposeData; isMapped reads it to tell a mapped buffer
	 * from a plain one.
	 */
	private IBufferBase buffer;
	private final String[] columnNames;
	private final Binding[] bindings;
	private final RuntimeDataType keyType;
	private final IRecordFormat recordFormat;

	/**
	 * Creates a table lookup data that aren't memory mapped.
	 * 
	 * @param f Provider of the buffer to be used.
	 */
	public TableLookup(IBufferProvider f) {
		this(f, false, null);
	}

	/**
	 * Creates a new table lookup data.
	 * 
	 * @param f Provider of the buffer to be used.
	 * @param useMapped If true, the data will be mapped to memory.
	 */
	public TableLookup(IBufferProvider f, boolean useMapped, IProcessContext ctx) {
		super(f, useMapped, ctx);
		// start() must run before getLookupData(), since the shared data, and with it the header,
		// only exists afterwards.
		start();
		data = (TableData) getLookupData();
		TableHeader h = getHeader();
		keyType = h.getKeyType();
		recordFormat = h.getRecordFormat();
		ColumnInfo[] cols = recordFormat.getColumns();
		bindings = new Binding[cols.length];
		columnNames = new String[cols.length];
		// Bindings and names are built in column order, so row arrays from convertToRow line up
		// index for index with getColumnNames.
		for (int i = 0; i < cols.length; i++) {
			bindings[i] = recordFormat.createBinding(cols[i].getName(), AccessMode.READ);
			columnNames[i] = cols[i].getName();
		}
	}

	/**
	 * @return header of the table.
	 */
	public TableHeader getHeader() {
		return data.getHeader();
	}

	/**
	 * Returns the first row found for the key.
	 */
	public String[] get(String key) {
		// getRows gives null when the seek finds no records; an empty array would still fail on
		// rows[0].
		String[][] rows = getRows(key);
		if (rows == null) {
			return null;
		}
		return rows[0];
	}

	/**
	 * Seeks for an item by value
	 * @param key 
	 * @return SeekInfo for the key
	 * @throws IOException for IO errors
	 */
	public ISeekInfo<Object, TableRecord> seek(Object key) throws IOException {
		return getInst().seek(key);
	}

	/**
	 * Seeks for an item by position.
	 * @param index valid index
	 * @return SeekInfo for the position
	 * @throws IOException for IO errors
	 */
	public ISeekInfo<Object, TableRecord> seek(int index) throws IOException {
		return getInst().seek(index);
	}

	/**
	 * @param key 
	 * @param keyA
	 * @return index of key for the pattern.
	 * @throws IOException for read error.
	 */
	public int getIndex(Object key, Object[] keyA) throws IOException {
		ISeekInfo<Object, TableRecord> si = seek(key);
		// keyA is an optional out-parameter of length at least one; element 0 gets the key the
		// seek landed on, which may differ from the one asked for.
		if (keyA != null) {
			keyA[0] = si.getKey();
		}
		return si.getIndex();
	}

	/**
	 * Returns array of {@link TableRecord}s matching given key (multiple records can match a key value). 
	 * 
	 * @param key
	 * @param keyA
	 *            output array 1 long, used for filling found key
	 * @return array of {@link TableRecord}s where the key matches
	 * @throws IOException
	 */
	public TableRecord[] getRecords(Object key, Object[] keyA) throws IOException {
		ISeekInfo<Object, TableRecord> si = seek(key);
		if (keyA != null) {
			keyA[0] = si.getKey();
		}
		return si.getRecords();
	}

	/**
	 * Returns array of {@link TableRecord}s matching given index (multiple records can match a key value). 
	 * @param index
	 * @param keyA
	 *            output array 1 long, used for filling found key
	 * @return array of {@link TableRecord}s where the key matches
	 * @throws IOException
	 */
	public TableRecord[] getRecords(int index, Object[] keyA) throws IOException {
		ISeekInfo<Object, TableRecord> si = seek(index);
		if (keyA != null) {
			keyA[0] = si.getKey();
		}
		return si.getRecords();
	}

	/**
	 * Returns key where array index matches idx.
	 * @param index
	 * @return object key
	 * @throws IOException
	 */
	public Object getKey(int index) throws IOException {
		return getInst().seek(index).getKey();
	}

	public ListIterator<TableRecord> getTableRecordIterator(int pos) throws IOException {
		return getInst().getIterator(pos);
	}

	/**
	 * Finds all items in lookup that approximately match the given key.
	 * 
	 * @param key lookup item's key.
	 * @param maxErrors maximum number of allowed errors
	 * @param client instance used for actions like verification or depositing results
	 * @throws IOException
	 */
	public int findApproximative(String key, int maxErrors, boolean allowShift, IStringLookupFinder.IClient client) throws IOException {
		return getInst().findApproximative(key, maxErrors, allowShift, client);
	}

	/**
	 * Accepts every candidate and treats each position past the end of the prefix as a wildcard,
	 * so any entry starting with the prefix counts as a match.
	 */
	private static class PrefixSearchClient implements IStringLookupFinder.IClient {
		private static final IStringLookupFinder.IClient INSTANCE = new PrefixSearchClient();

		@Override
		public boolean accept(Object str, int idx, Object val, Object[] rec, int err) {
			return true;
		}

		@Override
		public boolean wildcard(Object str, int idx) {
			return idx >= ((String) str).length();
		}
	}

	public boolean containsPrefix(String prefix) throws IOException {
		// Zero errors and no shifts make this an exact prefix test; a positive result count means
		// some entry begins with the prefix.
		return getInst().findApproximative(prefix, 0, false, PrefixSearchClient.INSTANCE) > 0;
	}

	/**
	 * @return header read from the buffer. 
	 * @param buffer
	 * @throws IOException
	 */
	public static TableHeader getHeader(IBuffer buffer) throws IOException {
		return TableData.getHeader(buffer);
	}

	/**
	 * Returns names of columns of values record of a key in lookup.
	 * 
	 * @return column names
	 */
	@Override
	public String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public String[] getIteratorColumnNames() {
		String[] dcn = getColumnNames();
		String[] out = new String[dcn.length + 1];
		// Column zero of iterator rows holds the key; its label depends on whether the table
		// stores real keys.
		if (data.isRealKey()) {
			out[0] =
				getResource("matchingKey");
		} else {
			out[0] =
				getResource("key");
		}
		// Values follow the key column, so value i sits at index i + 1.
		System.arraycopy(dcn, 0, out, 1, dcn.length);
		return out;
	}

	@Override
	public ListIterator<String[]> listIterator(int from) {
		try {
			return new RowIterator(getTableRecordIterator(from));
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	@Override
	public Iterator<String[]> createIterator() {
		return listIterator(0);
	}

	@Override
	public String[][] getRows(String key) {
		try {
			return createRows(getInst().seek(key).getRecords());
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * Returns number of rows in the lookup.
	 * @return number of rows.
	 */
	@Override
	public int count() {
		return data.getData().getHeader().getNumRecords();
	}
	
	@Override
	public int keyCount() {
		return data.getData().getHeader().getNumKeys();
	}

	/**
	 * Returns lookup index of the item.
	 * 
	 * @param value item to be searched
	 * @return index of the item
	 */
	@Override
	public int lookup(String value) {
		try {
			return getInst().seek(value).getIndex();
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	@Override
	public RuntimeDataType getKeyType() {
		return keyType;
	}

	@Override
	public IRecordFormat getRecordFormat() {
		return recordFormat;
	}

	/**
	 * @return matching value generator if lookup allows to generate them
	 */
	@Override
	public MatchingValueGenerator getMatchingValueGenerator() {
		return getInst().getMatchingValueGenerator();
	}

	/**
	 * @return true if {@link TableLookup} data are mapped in memory, false otherwise.
	 */
	@Override
	public boolean isMapped() {
		// Only true after createLookupData has run and picked the memory-mapped buffer.
		return buffer instanceof MbbBuffer;
	}

	@Override
	protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception {
		// The buffer is opened here and closed in disposeData; both run through the shared-data
		// lifecycle of the base class.
		buffer = useMapped ? f.getMMBuffer() : f.getBuffer();
		buffer.open();
		return new LookupObject(new TableData(buffer));
	}

	@Override
	protected void disposeData() throws Exception {
		buffer.close();
	}

	@Override
	protected Class<?> getLookupDataClass() {
		return TableData.class;
	}

	private ILookupInstance<Object, TableRecord, TableRecord> getInst() {
		return dataInst.get();
	}

	private String[][] createRows(Object[] recs) {
		if (recs == null) {
			return null;
		}
		String[][] out = new String[recs.length][];
		for (int i = 0; i < out.length; i++) {
			out[i] = convertToRow((TableRecord) recs[i]);
		}
		return out;
	}

	String[] convertToRow(TableRecord tr) {
		IRecord rec = tr.getRecord();
		String[] out = new String[bindings.length];
		for (int i = 0; i < bindings.length; i++) {
			out[i] = toString(bindings[i].get(rec));
		}
		return out;
	}

	/**
	 * For string keys with a stored original form, both are shown, for example "Main St (MAIN
	 * ST)"; date keys are formatted as US dates or days.
	 */
	private String convertKeyToString(Object key, String realKey) {
		if (key == null) {
			return null;
		}
		if (keyType.isDateTime()) {
			return DateUtil.formatUsDate((Date) key);
		}
		if (keyType.isDay()) {
			return DateUtil.formatUsDay((Date) key);
		}
		if (keyType.isString()) {
			if (realKey == null) {
				return (String) key;
			}
			return realKey + " (" + (String) key + ")";
		}
		return key.toString();
	}

	private static String toString(Object val) {
		if (val == null) {
			return null;
		}
		// Date values always use the date-time format, whatever the column type.
		if (val instanceof Date) {
			return DateUtil.formatUsDate((Date) val);
		}
		return val.toString();
	}

	private String[] createIteratorRow(TableRecord tr) {
		String[] out = new String[bindings.length + 1];
		out[0] = convertKeyToString(tr.getKey(), tr.getOriginalStringKey());
		IRecord rec = tr.getRecord();
		for (int i = 0; i < bindings.length; i++) {
			out[i + 1] = toString(bindings[i].get(rec));
		}
		return out;
	}

	/**
	 * Read-only view: add, remove and set throw, and indexes come straight from the record
	 * iterator.
	 */
	private class RowIterator implements ListIterator<String[]> {
		private final ListIterator<TableRecord> delegate;

		private RowIterator(ListIterator<TableRecord> delegate) {
			this.delegate = delegate;
		}

		@Override
		public void add(String[] o) {
			throw new IllegalStateException("not implemented");
		}

		@Override
		public boolean hasNext() {
			return delegate.hasNext();
		}

		@Override
		public boolean hasPrevious() {
			return delegate.hasPrevious();
		}

		@Override
		public String[] next() {
			return createIteratorRow(delegate.next());
		}

		@Override
		public int nextIndex() {
			return delegate.nextIndex();
		}

		@Override
		public String[] previous() {
			return createIteratorRow(delegate.previous());
		}

		@Override
		public int previousIndex() {
			return delegate.previousIndex();
		}

		@Override
		public void remove() {
			throw new IllegalStateException("not implemented");
		}

		@Override
		public void set(String[] o) {
			throw new IllegalStateException("not implemented");
		}
	}
}
