package com.garnolor.dqc.io.index;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

/** Btree index . It implements {@link IIndex} interface and can be used
 * as drop in replacement for it.
 *
 * @param <E> the index data type
 */
public class BTIndex<E> implements IIndex<E> {
    /**
     * The engine stores each entry as one byte array: the serialized key followed by the
     * serialized value, so keys and values share one ordering.
     */
    final BTIndexEngine engine;
    private final ISerializer<E> keySerializer;
    /**
     * Scratch holder for the key length when the engine does not need it; shared across calls, so
     * one instance is not meant for concurrent use.
     */
    private final int[] dummyIntA = new int[1];

    /** Create new B-tree index. The stream is not open.
     * @param storage the IStorage to operate on
     * @param block the block size (page size)
     * @param cacheSize the cache size in blocks.
     */
    public BTIndex(IRWStorage storage, int block, int cacheSize, ISerializer<E> serializer) {
        this(storage, false, block, cacheSize, serializer);
    }

    /** Create new b-tree for given storage. The stream is not open.
     * For non read only access remember to call {@link #flush()};
     *
     * @param storage the IStorage to operate on
     * @param block the block size (page size)
     * @param cacheSize the cache size in blocks. For read only mode the cache can be much smaller.
     * @param readOnly if true then index is in read only mode.
     */
    public BTIndex(IRWStorage storage, boolean readOnly, int block, int cacheSize, ISerializer<E> serializer) {
        engine = new BTIndexEngine(storage, readOnly, block, cacheSize);
        this.keySerializer = serializer;
    }

    /** {@inheritDoc} */
    public void clear() throws IOException {
        engine.clear();
    }

    /** {@inheritDoc} */
    public void close() throws IOException {
        engine.close();
    }

    /** {@inheritDoc} */
    public boolean contains(E key, long val) throws IOException {
        // Both key and value are serialized, so this checks for the exact pair, not just the key.
        return engine.contains(serialize(key, val, dummyIntA));
    }

    /** {@inheritDoc} */
    public long find(E key) throws IOException {
        // Only the key bytes are passed, so the engine matches by key prefix and returns the full
        // stored entry.
        byte[] out = engine.find(serialize(key));
        if (out == null) return IIndex.NOTFOUND;
        long[] valA = new long[1];
        // The stored entry holds key then value; the key is decoded and dropped, leaving the value
        // in valA.
        deserialize(out, valA);
        return valA[0];
    }

    /** {@inheritDoc} */
    public void flush() throws IOException {
        engine.flush();
    }

    /** {@inheritDoc} */
    public void free() throws IOException {
        engine.free();
    }

    /** {@inheritDoc} */
    public IBuilder<E> getIndexBuilder() throws IOException {
        return new Builder(engine.getIndexBuilder());
    }

    /** {@inheritDoc} */
    public boolean insert(E key, long val) throws IOException {
        return engine.insert(serialize(key, val, dummyIntA));
    }

    /** {@inheritDoc} */
    public boolean insertUnique(E key, long val) throws IOException {
        int[] keyLenA = new int[1];
        // The key length lets the engine compare only the key part when testing uniqueness,
        // ignoring the trailing value.
        byte[] keyBin = serialize(key, val, keyLenA);
        return engine.insertUnique(keyBin, keyLenA[0]);
    }

    /**
     * {@inheritDoc} . The value is added to index only if key is not there. Otherwise
     * old associated value is returned.
     */
    public long findInsert(E key, long val) throws IOException {
        int[] keyLenA = new int[1];
        byte[] keyBin = serialize(key, val, keyLenA);
        byte[] out = engine.findInsert(keyBin, keyLenA[0]);
        // A null result means the new pair was inserted, so the caller's value is the associated
        // one.
        if (out == null) return val;
        long[] valA = new long[1];
        deserialize(out, valA);
        return valA[0];
    }

    /** {@inheritDoc} */
    public void open() throws IOException {
        engine.open();
    }

    /** {@inheritDoc} */
    public ICursor<E> openCursor() throws IOException {
        return openCursor(false);
    }

    /** {@inheritDoc} */
    public ICursor<E> openCursor(boolean last) throws IOException {
        return new Cursor(engine.openCursor(last));
    }

    /** {@inheritDoc} */
    public ICursor<E> openCursor(E key) throws IOException {
        return new Cursor(engine.openCursor(serialize(key)));
    }

    /** {@inheritDoc} */
    public ICursor<E> openCursorAt(E key) throws IOException {
        return new Cursor(engine.openCursorAt(serialize(key)));
    }

    /** {@inheritDoc} */
    public boolean remove(E key, long val) throws IOException {
        return engine.remove(serialize(key, val, dummyIntA));
    }

    /** {@inheritDoc} */
    public int size() {
        return engine.size();
    }

    public boolean isClean() {
        return engine.isClean();
    }
    
    /**
     * Key-only form used for lookups and cursor positioning; an IOException here propagates to the
     * caller.
     */
    private byte[] serialize(E key) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(64);
        keySerializer.serialize(key, baos);
        return baos.toByteArray();
    }

    /**
     * Writes key bytes then the 8-byte long value, recording the key length in keyLenA[0]. An
     * IOException is passed on to the caller.
     */
    byte[] serialize(E key, long val, int[] keyLenA) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(64);
        keySerializer.serialize(key, baos);
        keyLenA[0] = baos.size();
        Serialize.serializeLong(val, baos);
        return baos.toByteArray();
    }

    /**
     * Reverse of the pair serializer: reads the key, then the long into valA[0]. Returns null on
     * IOException, leaving valA unchanged.
     */
    E deserialize(byte[] bin, long[] valA) {
        try {
            InputStream is = new ByteArrayInputStream(bin);
            E key = keySerializer.deserialize(is);
            valA[0] = Serialize.deserializeLong(is);
            return key;
        } catch (IOException exc) {
            return null;
        }
    }

    /** Read the status of index in given storage
     * @param storage the storage containing index to inspect
     * @return map containing the index specific information under following key
     *   <li>blockCount: number of blocks </li>
     *   <li>blockSize: the block size </li>
     *   <li>badBlocks: array of int, containing id of bad blocks</li>
     *   <li>freeBlocks: array of int, containing id of free blocks</li>
     *   <li>fileSize: long, the size of physical file </li>
     *   <li>indexKeys: int, the number of keys in index </li>
     *   <li>ok: Boolean, true if index is consistent.
     *   <br>all keys from IStorage are also returned in map
     *
     * @throws IOException
     */
    public static Map<String, Object> getInfo(IRWStorage storage) throws IOException {
        Map<String, Object> out = new TreeMap<String, Object>();
        // The engine fills storage and index details into the map and reports consistency, which
        // is added under "ok".
        boolean ok = BTIndexEngine.getInfo(storage, out);
        out.put("ok", new Boolean(ok));
        return out;
    }

    /** The cursor returned by index */
    private class Cursor implements ICursor<E> {
        private final BTIndexEngine.Cursor cur;
        /**
         * Decoding is lazy and cached until the cursor moves or removes an entry.
         */
        private boolean loaded = false;
        private E key;
        private long[] valA = new long[1];
        
        private Cursor(BTIndexEngine.Cursor cur) {
            this.cur = cur;
        }
        
        /** {@inheritDoc} */
        public boolean avail() {
            return cur.avail();
        }

        /** {@inheritDoc} */
        public E getKey() {
            loadCurrent();
            return key;
        }

        /** {@inheritDoc} */
        public long getRecid() {
            loadCurrent();
            return valA[0];
        }

        /** {@inheritDoc} */
        public void next() throws IOException {
            cur.next();
            loaded = false;
        }

        /** {@inheritDoc} */
        public void prev() throws IOException {
            cur.prev();
            loaded = false;
        }

        /** {@inheritDoc} */
        public void remove() throws IOException {
            cur.remove();
            loaded = false;
        }

        private void loadCurrent() {
            if (loaded) return;
            // When the cursor is not on an entry, key and valA keep their previous values.
            if (cur.avail()) {
                byte[] bin = cur.getKey();
                key = deserialize(bin, valA);
            }
            loaded = true;
        }
    }

    private class Builder implements IIndex.IBuilder<E> {
        private final BTIndexEngine.Builder builder;
        private Builder(BTIndexEngine.Builder builder) {
            this.builder = builder;
        }

        public void addItem(E key, long val) throws IOException {
            int[] keyLenA = new int[1];
            // The builder receives the full entry plus the key length, as in insertUnique.
            byte[] keyBin = serialize(key, val, keyLenA);
            builder.addItem(keyBin, keyLenA[0]);
            
        }

        public void buildIndex(int splitPercent, boolean uniq) throws IOException {
            builder.buildIndex(splitPercent, uniq);
        }
    }

}
