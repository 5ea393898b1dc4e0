/*
 * Answers key lookups against an index stored in the single data section of a CIF file.
 * createIndexLookupData opens the file and reads a header holding the index byte range, the data
 * start and a maximum value that sizes the slot table. The constructor then builds a table that
 * maps a key's first value to the byte range of the entries in that slot. A lookup picks the slot,
 * binary-searches it for the full key, and uses the entry's count and offset to read count rows of
 * compCount ints from the data area. Each thread caches its last seek.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.commons.io.IByteBufferAbstraction;
import com.garnolor.dqc.commons.threads.AtcThreadLocal;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.ciffile.CifFile;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.ciffile.ICifSectionReader;
import com.garnolor.dqc.io.sorting.ICloseable;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.MbbBuffer;
import com.garnolor.dqc.tasks.common.data.LookupConstant;

import java.io.File;
import java.io.IOException;

public class MultiIndexLookupData {
	private final MultiIndex index;
	private final IByteBufferAbstraction bba;
	private final int fastLookupSize;
	private final int recSize;
	private final int compCount;
	/**
	 * Factor that turns a key's first value into its fast-lookup slot; zero sends every key to
	 * slot 0.
	 */
	private double scale;
	private final Interval[] fastLookup;
	private final Interval bounds;
	private final int maxValue;
	private final MultiIndexLookupHeader header;

	private AtcThreadLocal<SeekHandle> cachedLastSeek = new AtcThreadLocal<SeekHandle>();

	public MultiIndexLookupData(MultiIndex index, IByteBufferAbstraction bba,
			MultiIndexLookupHeader header, int fastLookupSize)
			throws IOException {
		this.index = index;
		this.bba = bba;
		// Each index entry holds the key ints followed by a count and a data offset: with two
		// input attributes, recSize is 4*(2+2) = 16, the count sits at byte 8 and the offset at
		// byte 12 of the entry.
		this.recSize = 4 * (index.getInput().length + 2);
		this.compCount = index.getOutput().length;
		this.header = header;

		this.bounds = new Interval(header.getIndexStart(), header.getIndexEnd());
		this.maxValue = header.getMaxValue();
		this.fastLookupSize = fastLookupSize;
		this.fastLookup = createFastLookup(fastLookupSize);
	}

	/**
	 * builds a fast lookup table of at most <code>size</code> slots; scale maps
	 * the first key value of an entry to its slot.
	 */
	private Interval[] createFastLookup(int size) throws IOException {
		// A size of 0 or 1 keeps one slot covering the whole index, so every lookup
		// binary-searches all entries.
		if (size <= 1) {
			scale = 0;
			return new Interval[] { bounds };
		}
		// An empty index gets no slots, so seek returns -1 for every key.
		if (bounds.start == bounds.end) {
			scale = 0;
			return new Interval[0];
		}
		// scale keeps its default of 0 here, so every key goes to slot 0.
		if (maxValue <= 0)
			return new Interval[] { bounds };

		// Example: size 100000 and maxValue 999999 give scale 0.1, so first value 12345 lands in
		// slot 1234; with maxValue 99 the scale would be 1000, so it is capped at 1 and the table
		// shrinks to 100 slots, one per value.
		scale = ((double) size) / (maxValue + 1);
		if (scale > 1) {
			scale = 1;
			size = maxValue + 1;
		}

		Interval[] ret = new Interval[size];
		int p = bounds.start;
		final int e = bounds.end;

		// Walks every entry once; because entries are in key order, entries that share a slot are
		// adjacent, so each slot's interval runs from its first entry to the end of its last.
		while (p < e) {
			final int val = bba.getInt(p);
			final int sVal = (int) (val * scale);
			if (ret[sVal] == null)
				ret[sVal] = new Interval(p, p + recSize);
			else
				ret[sVal].end = p + recSize;
			p += recSize;
		}

		return ret;
	}

	public int getFastLookupSize() {
		return fastLookupSize;
	}

	// **********************************************************************
	// lookup
	// **********************************************************************

	private int seek(int[] key) {
		AssertUtil
				.assertEquals(index.getInput().length, key.length,
						"CODE: key length not the same!");
		// Uses the same scale as createFastLookup; a slot outside the table, or one that was never
		// filled, means the key is absent.
		int slot = (int) (scale * key[0]);
		if ((slot < 0) || (slot >= fastLookup.length))
			return -1;
		final Interval ii = fastLookup[slot];
		if (ii == null) {
			return -1;
		}
		try {
			return binarySeek(key, ii.start, ii.end);
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * Returns null when the key is absent; otherwise one int array of compCount values for each
	 * stored row, read from the data area at the entry's offset.
	 */
	public synchronized int[][] getIndexedValues(int[] key) {
		try {
			SeekHandle sh = getSeekHandle(key);
			if (sh == null)
				return null;
			return readData(header.getDataStart() + sh.offset, sh.count);
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * Returns 0 for an absent key, otherwise the entry's stored row count, without reading the
	 * rows.
	 */
	public synchronized int getCount(int[] key) {
		try {
			SeekHandle sh = getSeekHandle(key);
			if (sh == null)
				return 0;
			return sh.count;
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	private SeekHandle getSeekHandle(int[] key) throws IOException {
		SeekHandle sh = cachedLastSeek.get();
		// A seek runs only when this thread's cached key differs from the requested one; the
		// handle is created once per thread and then overwritten.
		if ((sh == null) || !sh.match(key)) {
			int pos = seek(key);
			if (pos < 0)
				return null;
			int count = bba.getInt(pos + recSize - 8);
			int offset = bba.getInt(pos + recSize - 4);
			if (sh == null) {
				sh = new SeekHandle();
				cachedLastSeek.set(sh);
			}
			sh.key = key;
			sh.offset = offset;
			sh.count = count;
		}
		return sh;
	}

	/**
	 * returns starting pos of entry, or -1 if not found.
	 */
	private int binarySeek(int[] lookFor, int l, int r) throws IOException {
		// Turns the byte range into record indices: an interval from byte 100 to byte 164 with
		// recSize 16 holds 4 records, so the first probe is record 2 at byte 132.
		int start = l;
		int len = r - l;
		r = len / recSize;
		l = 0;
		while (l < r) {
			int half = ((l + r)) / 2;
			final int c = compareValues(start + half * recSize, lookFor);
			if (c == 0) {
				return half * recSize + start;
			} else if (c > 0) {
				r = half;
			} else {
				l = half + 1;
			}
		}
		return -1;
	}

	/**
	 * Compares the stored key ints at index with lookFor in order, returning the difference at the
	 * first mismatch and 0 when all match; only lookFor.length ints are read, so the trailing
	 * count and offset never take part.
	 */
	private int compareValues(final int index, final int[] lookFor)
			throws IOException {
		int i = 0;
		int ptr = index;
		while (i < lookFor.length) {
			int val = bba.getInt(ptr);
			if (val != lookFor[i])
				return val - lookFor[i];
			i++;
			ptr += 4;
		}
		return 0;
	}

	/**
	 * Rows lie back to back with compCount ints each, so row i starts at pos + i * compCount * 4.
	 */
	private int[][] readData(int pos, int size) throws IOException {
		int[][] res = new int[size][];
		for (int i = 0; i < size; i++) {
			res[i] = readEntry(pos);
			pos += compCount * 4;
		}
		return res;
	}

	private int[] readEntry(int pos) throws IOException {
		int[] entry = new int[compCount];
		for (int i = 0; i < entry.length; i++) {
			entry[i] = bba.getInt(pos);
			pos += 4;
		}
		return entry;
	}

	// **********************************************************************
	// building data
	// **********************************************************************

	public static MultiIndexLookupData createIndexLookupData(File f,
			MultiIndex index, int fastLookupSize) throws IOException {
		final IByteBufferAbstraction bba = createStorageForIndexFile(f);
		// The header is read through a view that skips the leading stamp bytes, while the offsets
		// it holds are later applied to the unshifted storage.
		MultiIndexLookupHeader header = new MultiIndexLookupHeader(
				new ShiftedByteBufferAbstraction(bba,
						LookupConstant.STAMP_BYTES.length));
		return new MultiIndexLookupData(index, bba, header, fastLookupSize);
	}

	private static IByteBufferAbstraction createStorageForIndexFile(File f)
			throws IOException {
		IBufferBase buffer = new MbbBuffer(f);
		buffer.open();
		String sig = CifFile.getSignature((IBuffer) buffer, "IDX");
		// A non-null signature means the file is a CIF file; every failure path closes the opened
		// buffer before it throws.
		if (sig != null) {
			ICifSectionReader cf = new CifFile((IBuffer) buffer);
			ICifSection[] secs = cf.getSectionsOfType(32);
			// Exactly one section of type 32 must exist; its storage becomes the byte source for
			// all later reads.
			if (secs.length != 1) {
				buffer.close();
				throw new IllegalStateException(
						"strange number of lookup data sections: "
								+ secs.length);
			}
			IBuffer storage = secs[0].getReadStorage();

			long _len = storage.getSize();
			int len = (int) _len;
			// Positions are ints throughout, so a section larger than an int can address is
			// refused.
			if (len != _len) {
				buffer.close();
				throw new IllegalStateException(
						"storage size does not fit into an int");
			}
			// The composing wrapper ties the section storage to the file buffer, so that closing
			// it releases both.
			return new ComposingStorageByteBufferAbstraction(
					new StorageByteBufferAbstraction(storage), buffer);
		}
		buffer.close();
		throw new IllegalStateException("Not a cif file!");
	}

	/**
	 * Closes the storage only when it is closeable, which the wrapper built by
	 * createIndexLookupData is.
	 */
	public void close() throws Exception {
		if (bba instanceof ICloseable)
			((ICloseable) bba).close();
	}

	public static class MultiIndexLookupHeader {
		private static final String SIGNATURE = "Cif Index Lookup file v. 1.0\n";
		public static final byte[] SIGNATURE_BYTES = StringUtil
				.getUtf8Bytes(SIGNATURE);

		private final int maxValue;
		private final int dataStart;
		private final int indexStart;
		private final int indexEnd;

		/**
		 * Reads four consecutive ints, maxValue, dataStart, indexStart and indexEnd, at offsets 0,
		 * 4, 8 and 12 of the given view.
		 */
		public MultiIndexLookupHeader(IByteBufferAbstraction bba)
				throws IOException {
			maxValue = bba.getInt(0);
			dataStart = bba.getInt(4);
			indexStart = bba.getInt(8);
			indexEnd = bba.getInt(12);
		}

		public int getMaxValue() {
			return maxValue;
		}

		public int getIndexStart() {
			return indexStart;
		}

		public int getDataStart() {
			return dataStart;
		}

		public int getIndexEnd() {
			return indexEnd;
		}
	}

	/**
	 * Adds a fixed shift to every read position; limit is passed through unshifted.
	 */
	private static class ShiftedByteBufferAbstraction implements
			IByteBufferAbstraction {
		private final IByteBufferAbstraction delegate;
		private final int shift;

		public ShiftedByteBufferAbstraction(IByteBufferAbstraction delegate,
				int shift) {
			this.delegate = delegate;
			this.shift = shift;
		}

		@Override
		public byte get(int pos) throws IOException {
			return delegate.get(pos + shift);
		}

		@Override
		public int getInt(int pos) throws IOException {
			return delegate.getInt(pos + shift);
		}

		@Override
		public int getShort(int pos) throws IOException {
			return delegate.getShort(pos + shift);
		}

		@Override
		public int limit() throws IOException {
			return delegate.limit();
		}

		@Override
		public void read(int pos, byte[] buffer, int off, int len)
				throws IOException {
			delegate.read(pos + shift, buffer, off, len);
		}

	}

	private static class StorageByteBufferAbstraction implements
			IByteBufferAbstraction {
		private final IBuffer storage;

		public StorageByteBufferAbstraction(IBuffer storage) {
			this.storage = storage;
		}

		@Override
		public byte get(int pos) throws IOException {
			return storage.getByte(pos);
		}

		@Override
		public int getInt(int pos) throws IOException {
			return storage.getInt(pos);
		}

		@Override
		public int getShort(int pos) throws IOException {
			return storage.getShort(pos);
		}

		@Override
		public int limit() throws IOException {
			return (int) storage.getSize();
		}

		@Override
		public void read(int pos, byte[] buffer, int off, int len)
				throws IOException {
			storage.get(pos, buffer, off, len);
		}
	}

	/**
	 * Forwards every read to the wrapped storage and, on close, closes that storage when it is
	 * closeable and then the parent buffer.
	 */
	public static class ComposingStorageByteBufferAbstraction implements
			IByteBufferAbstraction, ICloseable {

		private IByteBufferAbstraction bba;
		private IBufferBase parent;

		public ComposingStorageByteBufferAbstraction(
				IByteBufferAbstraction bba, IBufferBase parent) {
			this.parent = parent;
			this.bba = bba;
		}

		@Override
		public byte get(int pos) throws IOException {
			return bba.get(pos);
		}

		@Override
		public int getInt(int pos) throws IOException {
			return bba.getInt(pos);
		}

		@Override
		public int getShort(int pos) throws IOException {
			return bba.getShort(pos);
		}

		@Override
		public int limit() throws IOException {
			return bba.limit();
		}

		@Override
		public void read(int pos, byte[] buffer, int off, int len)
				throws IOException {
			bba.read(pos, buffer, off, len);
		}

		@Override
		public void close() throws IOException {
			if (bba instanceof ICloseable)
				((ICloseable) bba).close();
			parent.close();
		}
	}

	private static class SeekHandle {
		private int[] key;
		private int count;
		private int offset;

		private boolean match(int[] test) {
			if (key.length != test.length) // this is not this handle
				return false;

			for (int i = 0; i < test.length; i++)
				if (key[i] != test[i])
					return false;

			return true;

		}
	}
}
