/*
 * Stores keyed groups of records in one storage file and reads them back either by key index or by
 * global row number. A builder reserves a header and writes each key followed by its serialized
 * records, optionally as a separate raw deflate stream per key. It passes position, key length,
 * byte size and record count to a subclass directory, then pads to an 8-byte boundary whose offset
 * carries the compression bit. A fetcher reads the key count, row count and that tagged offset
 * from the header, and lazily builds a row-start table from the directory. It also hands out
 * instances whose seeks, record reads and list iterators share one prefetch stream and inflater.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.io.stream.OpenByteArrayOutputStream;
import com.garnolor.dqc.io.stream.PositionAwareOutputStream;
import com.garnolor.dqc.io.stream.StorageOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Typical implementation for incremental lookups: random access to keys via directory, reading data via
 * streaming.
 */
public abstract class DataStrategyBase<K, R> implements IDataStrategy<K, R> {
    /**
     * Lowest bit of the directory offset stored in the header. The offset is aligned to 8 bytes,
     * so its low three bits are free, and this bit marks deflated record data.
     */
    private static final int BIT_COMPRESS = 1;

    protected static abstract class BuilderBase<K, R> implements IBuilder<K, R> {
        /**
         * Buffer size in bytes (1 MiB) for the storage output stream that all builder output goes
         * through.
         */
        final protected static int BUFSIZE = 1048576;
        private final ISerializer<K> keySerializer;
        private final ISerializer<R> recSerializer;
        private final Deflater def;
        private final DeflaterOutputStream dos;
        protected final IRWStorage storage;
        protected final ITemporaryFileProvider tfp;
        /**
         * Reused for every key; its internal array can be longer than the current key, so only the
         * first size() bytes are valid.
         */
        private final OpenByteArrayOutputStream baos = new OpenByteArrayOutputStream(100); // for key serialization
        protected final PositionAwareOutputStream paos;
        protected int numKeys = 0;
        protected int numRecs = 0;

        /**
         * headerSize() is called here, before subclass fields are initialized, so it must not
         * depend on subclass instance state. The fetcher reads key count, row count and the tagged
         * directory offset from the first 16 bytes of this reserved region.
         */
        protected BuilderBase(
                final ISerializer<K> keySerializer,
                final ISerializer<R> recSerializer,
                final boolean compress,
                final IRWStorage storage,
                final ITemporaryFileProvider tfp) throws IOException {
            this.keySerializer = keySerializer;
            this.recSerializer = recSerializer;
            this.storage = storage;
            this.tfp = tfp;
            // All bytes, including the reserved header, pass through paos, so getPosition yields
            // absolute file offsets for directory entries and for alignment.
            this.paos = new PositionAwareOutputStream(new StorageOutputStream(storage, 0, BUFSIZE));
            if (compress) {
                // Raw deflate (nowrap) with no zlib header or checksum; the fetcher's
                // Inflater(true) must match this setting.
                def = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
                dos = new DeflaterOutputStream(paos, def);
            } else {
                def = null;
                dos = null;
            }
            // reserve header space
            paos.write(new byte[headerSize()]);
        }

        /**
         * Writes key data, data records and stores directory entry.
         */
        public int addEntry(final K key, final R[] recs) throws IOException {
            // Null keys and empty record arrays are rejected, so every written entry holds at
            // least one record.
            AssertUtil.assertNotNull(key, "key must not be null");
            AssertUtil.assertTrue(recs != null && recs.length > 0, "record array must not be empty");
            // reset output stream for key serialization
            baos.reset();
            // create binary form of key
            keySerializer.serialize(key, baos);
            // The entry offset is taken after the key is serialized into the side buffer but
            // before anything is written to the file. The size given to addDirectoryEntry
            // therefore covers key prefix plus record bytes; for example, pos 64, a 10-byte prefix
            // and 50 record bytes give size 60.
            final int keyLen = baos.size();
            // remember position
            final long pos = paos.getPosition();
            // store key and its length
            writeKeyPrefix(baos.getInternalByteArray(), keyLen, paos);
            // store the records
            if (def == null) {
                writeRecs(paos, recs);
            } else {
                // Each entry becomes its own deflate stream: reset starts a fresh one and finish
                // flushes it completely into paos, so a reader can inflate this entry alone from
                // its offset.
                def.reset();
                writeRecs(dos, recs);
                dos.finish();
            }
            // store the data size, key size and offset in directory
            addDirectoryEntry(pos, keyLen, (int) (paos.getPosition() - pos), recs.length);
            numRecs += recs.length;
            // Returns the 0-based index of this key, which equals the number of keys added before
            // it.
            return numKeys++;
        }

        private void writeRecs(OutputStream os, R[] recs) throws IOException {
            for (int i = 0; i < recs.length; i++)
                recSerializer.serialize(recs[i], os);
        }

        @Override
        public int getNumKeys() {
            return numKeys;
        }

        public int getNumRecs() {
            return numRecs;
        }

        /**
         * Pads the data up to the directory start, aligned to 8 byte boundary, and returns it together with
         * compression bit.
         */
        protected long finishData() throws IOException {
            // Example: end 1001 rounds up to 1008 and seven zero bytes are written, while end 1000
            // needs no padding. A compressed file returns 1009, which the fetcher splits back with
            // & ~7 and & BIT_COMPRESS.
            long end = paos.getPosition();
            // need to ensure 8-byte alignment - one bit encodes compression flag
            final long dirOffset = (end + 7) & ~7;
            if (dirOffset > end)
                paos.write(new byte[(int) (dirOffset - end)]);
            if (def == null)
                return dirOffset;
            return dirOffset | BIT_COMPRESS;
        }

        protected abstract int headerSize();

        /**
         * Writes the first len bytes of array plus any length data the subclass needs, directly to
         * paos and never compressed.
         */
        protected abstract void writeKeyPrefix(byte array[], int len, OutputStream os) throws IOException;

        /**
         * size counts bytes from the key prefix to the end of the records; numRecs is the record
         * count of this key.
         */
        protected abstract void addDirectoryEntry(long pos, int len, int size, int numRecs) throws IOException;
    }

    protected abstract static class FetcherBase<K, R> implements IFetcher<K, R> {
        private final ISerializer<K> keySerializer;
        private final ISerializer<R> recSerializer;
        private final IBuffer storage;
        private final long dirOffset;
        private final int keyCount;
        private final int rowCount;
        private final boolean compress;
        //keeps starting row position for each key
        private volatile int idx[] = null;

        protected FetcherBase(ISerializer<K> keySerializer, ISerializer<R> recSerializer, IBuffer storage) throws IOException {
            this.keySerializer = keySerializer;
            this.recSerializer = recSerializer;
            //might want to decide how to map the file
            this.storage = storage.map(0L, storage.getSize());
            // Header layout: int key count at 0, int row count at 4, long tagged directory offset
            // at 8.
            this.keyCount = storage.getInt(0);
            this.rowCount = storage.getInt(4L);
            long doff = storage.getLong(8L);
            // Example: a stored 1009 gives dirOffset 1008 and compress true.
            this.dirOffset = doff & ~7L;
            this.compress = (doff & BIT_COMPRESS) != 0L;
        }

        public boolean isMemoryMapped() {
            return storage.isMemoryMapped();
        }

        /**
         * Each instance gets storage.getPerThreadInstance() plus its own unsynchronized stream,
         * inflater and seek cache, so one instance should serve one thread at a time.
         */
        public IFetcherInstance<K, R> createInstance() {
            return createInstanceImpl(storage.getPerThreadInstance());
        }

        protected abstract FetcherInstanceBase createInstanceImpl(IBuffer storage);

        /**
         * Must consume exactly one directory entry and return its record count, because ensureDir
         * calls it back to back starting at dirOffset.
         */
        protected abstract int readNumRec(InputStream is) throws IOException;

        /**
         * Binary search on the row-start table for the key whose block holds global row index; l
         * always keeps idx[l] <= index. Example: idx 0,3,5 for keys with 3, 2 and 4 rows and index
         * 4. m=1 gives 3 < 4 so l=1; m=2 gives 5 > 4 so h=2; the result is key 1, which owns rows
         * 3-4.
         */
        private int findDirIndex(int index) throws IOException {
            ensureDir();
            int l = 0;
            int h = keyCount;
            while (l + 1 < h) {
                final int m = (l + h) >> 1;
                final int mm = idx[m];
                if (index < mm) {
                    h = m;
                } else if (index > mm) {
                    l = m;
                } else {
                    return m;
                }
            }
            return l;
        }

        private void ensureDir() throws IOException {
            // Double-checked lazy initialization. idx is volatile and is assigned only once it
            // has been filled.
            if (idx == null)
                synchronized (this) {
                    if (idx == null) {
                        // dir[i] is the number of rows stored before key i, a running sum of
                        // readNumRec in directory order. idx is assigned only after the array is
                        // filled, so a thread that sees it non-null never sees a partial table.
                        final int[] dir = new int[keyCount + 1];
                        int pos = 0;
                        final InputStream is = new BufferInputStream(storage, dirOffset);
                        for (int i = 0; i <= keyCount; i++) {
                            dir[i] = pos;
                            pos += readNumRec(is);
                        }
                        dir[keyCount] = pos;
                        is.close();
                        idx = dir;
                    }
                }
        }

        /**
         * Reader that copies the fetcher's settings, owns one prefetch stream and inflater used by
         * getRecords and the row iterator, and remembers the last successful seek.
         */
        protected abstract class FetcherInstanceBase implements IFetcherInstance<K, R> {
            protected final ISerializer<K> keySerializer;
            protected final ISerializer<R> recSerializer;
            protected final IBuffer storage;
            protected final long dirOffset;
            private final int keyCount;
            private final int rowCount;
            protected final PrefetchInputStream pis;
            private final Inflater inf;
            private final InflaterInputStream iis;
            private final OpenByteArrayOutputStream baos = new OpenByteArrayOutputStream(200);
            private SeekInfo cachedSeek;

            protected FetcherInstanceBase(IBuffer storage) {
                this.storage = storage;
                this.keySerializer = FetcherBase.this.keySerializer;
                this.recSerializer = FetcherBase.this.recSerializer;
                this.dirOffset = FetcherBase.this.dirOffset;
                this.keyCount = FetcherBase.this.keyCount;
                this.rowCount = FetcherBase.this.rowCount;
                this.pis = new PrefetchInputStream(storage);
                if (FetcherBase.this.compress) {
                    this.inf = new Inflater(true);
                    this.iis = new InflaterInputStream(pis, inf);
                } else {
                    this.inf = null;
                    this.iis = null;
                }
                // The initial SeekInfo has index -1, so it never matches a cache lookup.
                this.cachedSeek = new SeekInfo();
            }

            public int getKeyCount() {
                return keyCount;
            }

            public ISeekInfo<K, R> seek(K key, int index) throws IOException {
                // check to see if we hit the cached seek
                if (index == cachedSeek.index)
                    if (key.equals(cachedSeek.key))
                        return cachedSeek;
                // Here an out-of-range index yields null instead of an exception.
                if (badRange(index, false))
                    return null;
                final SeekInfo si = new SeekInfo();
                // The key is serialized into the reused baos; the subclass compares only its first
                // l bytes.
                final int l = keyToBytes(key);
                if (seek(si, baos.getInternalByteArray(), l, index)) {
                    // Index and key are set, and the cache replaced, only after a successful
                    // match, so a failed lookup leaves the previous cache intact.
                    si.index = index;
                    si.key = key;
                    cachedSeek = si;
                    return cachedSeek;
                }
                return null;

            }

            /**
             * Seeks by position alone: the cache is matched by index only, an out-of-range index
             * throws IllegalStateException, and the subclass returns the stored key.
             */
            public ISeekInfo<K, R> seek(int index) throws IOException {
                // check to see if we hit the cached seek
                if (index == cachedSeek.index)
                    return cachedSeek;
                badRange(index, true);
                cachedSeek = new SeekInfo();
                K key = seek(cachedSeek, index);
                // index is set only after the subclass seek returns. If that seek throws, the
                // cached SeekInfo keeps index -1 and never counts as a hit.
                cachedSeek.index = index;
                cachedSeek.key = key;
                return cachedSeek;
            }

            /**
             * Positions a row iterator so that its first next() returns global row pos; a pos past
             * the end is clamped to the last row.
             */
            public ListIterator<Object[]> getListIterator(int pos) {
                try {
                    if (pos == 0) {
                        return new RowIterator(0, 0, 0);
                    }
                    if (pos >= this.rowCount) {
                        pos = this.rowCount - 1;
                    }
                    // With one row per key, the row number equals the key index, so the directory
                    // table is never loaded.
                    if (this.keyCount == this.rowCount) {
                        return new RowIterator(pos, pos, pos);
                    }
                    // Example: idx 0,3,5 and pos 4 give di 1 with block start 3. RowIterator sets
                    // its row cursor to 0, so next() returns offset 1 of key 1, which is row 4.
                    final int di = findDirIndex(pos);
                    return new RowIterator(di, idx[di], pos);
                } catch (IOException e) {
                    throw new WrappingRuntimeException(e);
                }
            }

            protected abstract boolean seek(SeekInfo si, final byte[] array, final int len, int index) throws IOException;

            protected abstract K seek(SeekInfo si, int index) throws IOException;

            /**
             * Valid indexes are 0 to keyCount-1; exc chooses between throwing and returning true.
             */
            private boolean badRange(final int index, final boolean exc) {
                if (index < 0 || index >= keyCount) {
                    if (exc) {
                        throw new IllegalStateException("index " + index + " out of range 0-" + keyCount);
                    }
                    return true;
                }
                return false;
            }

            /**
             * Reuses baos, so the serialized bytes stay valid only until the next call.
             */
            private int keyToBytes(K key) throws IOException {
                baos.reset();
                keySerializer.serialize(key, baos);
                return baos.size();
            }

            /**
             * The subclass seek fills dataPos, dataLen and numRecs, which locate and count the
             * bytes getRecords reads. Key and index are set by the caller afterwards.
             */
            protected class SeekInfo implements ISeekInfo<K, R> {
                private K key = null;
                private int index = -1;
                protected long dataPos;
                protected int dataLen;
                protected int numRecs;

                public int getIndex() {
                    return index;
                }

                public K getKey() {
                    return key;
                }

                public int getRecordsCount() {
                    return numRecs;
                }

                public R[] getRecords() throws IOException {
                    // should we cache the data instead?
                    pis.set(dataPos, dataLen);
                    @SuppressWarnings("unchecked")
                    final R[] recs = (R[]) new Object[numRecs];
                    if (inf == null) {
                        readRecs(pis, recs);
                    } else {
                        // Each entry is a separate deflate stream, so the inflater restarts before
                        // reading it.
                        inf.reset();
                        readRecs(iis, recs);
                    }
                    return recs;
                }

                private void readRecs(InputStream is, R[] recs) throws IOException {
                    for (int i = 0; i < recs.length; i++) {
                        recs[i] = recSerializer.deserialize(is);
                    }
                }

                public Iterator<R> getRecordIterator() throws IOException {

                    return new SeekIterator(this);
                }
            }

            /**
             * Builds its own prefetch stream and inflater, so iterating one entry's records does
             * not disturb the instance's shared stream used by getRecords and seeks.
             */
            private class SeekIterator implements Iterator<R> {
                private final InputStream is;
                private final int size;
                private int index = 0;

                private SeekIterator(SeekInfo si) throws IOException {
                    PrefetchInputStream pis = new PrefetchInputStream(storage);
                    size = si.numRecs;
                    pis.set(si.dataPos, 0, si.dataLen);
                    if (FetcherBase.this.compress) {
                        is = new InflaterInputStream(pis, new Inflater(true));
                    } else {
                        is = pis;
                    }
                }

                @Override
                public boolean hasNext() {
                    return index < size;
                }

                @Override
                public R next() {
                    // After the last record, next returns null instead of throwing
                    // NoSuchElementException; read errors become an unchecked RuntimeException.
                    if (index < size) {
                        try {
                            final R rec = recSerializer.deserialize(is);
                            index++;
                            return rec;
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        return null;
                    }
                }

                @Override
                public void remove() {
                    throw new IllegalStateException("not implemented");
                }
            }

            /**
             * Walks rows across keys as {key, record} pairs. currentIndex is the key,
             * currentBlockIndex is the global row number of that key's first record, and
             * currentRowIndex is the offset in currentRows of the row last returned (-1 before the
             * first).
             */
            private class RowIterator implements ListIterator<Object[]> {
                private Object currentKey;
                private Object[] currentRows;
                private int currentIndex;
                private int currentRowIndex;
                private int currentBlockIndex;

                private RowIterator(int index, int blockIndex, int pos) {
                    currentIndex = index;
                    currentBlockIndex = blockIndex;
                    fetchCurrent();
                    // pos - blockIndex - 1 puts the cursor just before row pos within the current
                    // key's records.
                    currentRowIndex = pos - blockIndex - 1;
                }

                @Override
                public boolean hasNext() {
                    return currentRowIndex + 1 < currentRows.length || currentIndex + 1 < keyCount;
                }

                @Override
                public boolean hasPrevious() {
                    return currentRowIndex > 0 || currentIndex > 0;
                }

                public Object[] next() {
                    // To cross into the next key, the block start first advances by the finished
                    // key's row count, then the cursor restarts at -1. At the last key, null is
                    // returned instead.
                    if (currentRowIndex + 1 >= currentRows.length) {
                        if (currentIndex + 1 >= keyCount) {
                            return null;
                        }
                        currentIndex++;
                        currentBlockIndex += currentRows.length;
                        fetchCurrent();
                        currentRowIndex = -1;
                    }
                    return new Object[]{currentKey, currentRows[++currentRowIndex]};
                }

                @Override
                public int nextIndex() {
                    if (hasNext()) {
                        // Global row number: block start plus offset within the key.
                        return currentBlockIndex + currentRowIndex + 1;
                    } else {
                        return currentBlockIndex + currentRowIndex;
                    }
                }

                public Object[] previous() {
                    if (currentRowIndex <= 0) {
                        if (currentIndex == 0) {
                            return null;
                        }
                        // Order matters here: the previous key is fetched first so that its own
                        // row count is subtracted from the block start. The cursor is set past its
                        // last row, so the decrement returns that row.
                        currentIndex--;
                        fetchCurrent();
                        currentBlockIndex -= currentRows.length;
                        currentRowIndex = currentRows.length;
                    }
                    return new Object[]{currentKey, currentRows[--currentRowIndex]};
                }

                @Override
                public int previousIndex() {
                    if (hasPrevious()) {
                        return currentBlockIndex + currentRowIndex - 1;
                    } else {
                        return -1;
                    }
                }

                @Override
                public void remove() {
                    throw new IllegalStateException("not implemented");
                }

                @Override
                public void add(Object[] o) {
                    throw new IllegalStateException("not implemented");

                }

                @Override
                public void set(Object[] o) {
                    throw new IllegalStateException("not implemented");

                }

                /**
                 * Loads the current key's records through seek(index), which replaces the
                 * instance's cached seek. An index at or past keyCount gives an empty block and a
                 * null key; IO errors are wrapped unchecked.
                 */
                private void fetchCurrent() {
                    if (currentIndex >= keyCount) {
                        currentRows = new Object[0];
                        currentKey = null;
                        return;
                    }
                    try {
                        ISeekInfo<K, R> si = seek(currentIndex);
                        currentRows = si.getRecords();
                        currentKey = si.getKey();
                    } catch (IOException e) {
                        throw new WrappingRuntimeException(e);
                    }
                }
            }

        }
    }
}
