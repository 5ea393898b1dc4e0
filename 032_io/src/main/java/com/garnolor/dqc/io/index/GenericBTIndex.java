package com.garnolor.dqc.io.index;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Generic BTree index based on {@link BTIndexEngine}
 */
public class GenericBTIndex<K, V> {
    /**
     * Entries are stored as serialized key followed by serialized value, both through the engine
     * as one byte array.
     */
    private final BTIndexEngine engine;
    private final ISerializer<K> keySerializer;
    private final ISerializer<V> valSerializer;
    /**
     * Shared scratch for key lengths the engine ignores; makes instances unsuitable for concurrent
     * calls.
     */
    private final int[] dummyIntA = new int[1];

    /**
     * Created new index
     *
     * @param storage       the Storage to operate on
     * @param readOnly      is index read-only?
     * @param block         block size (page size)
     * @param cacheSize     the cache size in blocks. For read read-only mode the cache can be much smaller.
     * @param keySerializer serializer used for keys
     * @param valSerializer serializer used for values
     */
    public GenericBTIndex(IRWStorage storage, boolean readOnly, int block, int cacheSize, ISerializer<K> keySerializer, ISerializer<V> valSerializer) {
        engine = new BTIndexEngine(storage, readOnly, block, cacheSize);
        this.keySerializer = keySerializer;
        this.valSerializer = valSerializer;
    }

    /**
     * Removes all data from index
     */
    public void clear() throws IOException {
        engine.clear();
    }

    /**
     * Closes index.
     */
    public void close() throws IOException {
        engine.close();
    }

    /**
     * Checks if key-value exists in index
     */
    public boolean contains(K key, V val) throws IOException {
        // The whole key-value pair is compared, not the key alone.
        return engine.contains(serialize(key, val, dummyIntA));
    }

    /**
     * Find first value associated with given key
     *
     * @return <code>null</code> if key is not found
     */
    public V find(K key) throws IOException {
        // Lookup by key bytes only; the engine returns the first stored entry that starts with
        // them.
        byte[] out = engine.find(serialize(key));
        if (out == null) {
            return null;
        }
        // An unchecked generic array; it only holds the decoded value and never leaves this class
        // as an array.
        V[] valA = (V[]) new Object[1];
        deserialize(out, valA);
        return valA[0];
    }

    /**
     * Flush index to backing storage, leaves data into index, safe for later open.
     */
    public void flush() throws IOException {
        engine.flush();
    }

    /**
     * Tries to free the index (remove all internal garbage) and compress it to smallest possible size.
     */
    public void free() throws IOException {
        engine.free();
    }

    /**
     * Returns index builder. Index builder is useful for constructing new index with data that fits in the memory.
     *
     * @return new index builder
     */
    public Builder getIndexBuilder() throws IOException {
        return new Builder(engine.getIndexBuilder());
    }

    /**
     * Inserts new value under key.
     * <p/>
     * Returns true value was inserted, false if it already exists
     */
    public boolean insert(K key, V val) throws IOException {
        return engine.insert(serialize(key, val, dummyIntA));
    }

    /**
     * Insert 1:1 relation key-value. If key already exists return false
     */
    public boolean insertUnique(K key, V val) throws IOException {
        int[] keyLenA = new int[1];
        // The key length lets the engine test uniqueness on the key part only.
        byte[] keyBin = serialize(key, val, keyLenA);
        return engine.insertUnique(keyBin, keyLenA[0]);
    }

    /**
     * Opens the index for operations.
     */
    public void open() throws IOException {
        engine.open();
    }

    /**
     * Opens cursor over the index with initial state before first object.
     */
    public Cursor openCursor() throws IOException {
        return openCursor(false);
    }

    /**
     * Opens cursor over the index with initial state before first object.
     *
     * @param last whether cursor should be moved to last object.
     */
    public Cursor openCursor(boolean last) throws IOException {
        return new Cursor(engine.openCursor(last));
    }

    /**
     * Opens  cursor over keys starting with given key
     *
     * @param key specified key to start with
     */
    public Cursor openCursor(K key) throws IOException {
        return new Cursor(engine.openCursor(serialize(key)));
    }

    /**
     * Opens cursor over index, positioned at given key (if exist) or before next greater value.
     *
     * @param key specified key to start with
     */
    public Cursor openCursorAt(K key) throws IOException {
        return new Cursor(engine.openCursorAt(serialize(key)));
    }

    /**
     * Removes pair key-value from index
     */
    public boolean remove(K key, V val) throws IOException {
        return engine.remove(serialize(key, val, dummyIntA));
    }

    /**
     * Returns total number of values in index.
     */
    public int size() {
        return engine.size();
    }

    public boolean isClean() {
        return engine.isClean();
    }


    private byte[] serialize(K key) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(64);
        keySerializer.serialize(key, baos);
        return baos.toByteArray();
    }

    /**
     * Key then value bytes, with the key length in keyLenA[0]. An IOException is passed on to
     * the caller.
     */
    private byte[] serialize(K key, V val, int[] keyLenA) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(64);
        keySerializer.serialize(key, baos);
        keyLenA[0] = baos.size();
        valSerializer.serialize(val, baos);
        return baos.toByteArray();
    }

    /**
     * Decodes key then value into valA[0]. Returns null on IOException, leaving valA unchanged.
     */
    private K deserialize(byte[] bin, V[] valA) {
        try {
            InputStream is = new ByteArrayInputStream(bin);
            K key = keySerializer.deserialize(is);
            valA[0] = valSerializer.deserialize(is);
            return key;
        } catch (IOException exc) {
            return null;
        }
    }

    /**
     * Cursor for modifications
     */
    public class Cursor {
        private final BTIndexEngine.Cursor cur;
        private boolean loaded = false;
        private K key;
        /**
         * Reused for every entry; getVal returns only element 0.
         */
        private V[] valA = (V[]) new Object[1];

        private Cursor(BTIndexEngine.Cursor cur) {
            this.cur = cur;
        }

        /**
         * Check if cursor is positioned on avialibale value.
         *
         * @return true if cursor is on avialable object
         */
        public boolean avail() {
            return cur.avail();
        }

        /**
         * Retrieve current key
         *
         * @return current key
         */
        public K getKey() {
            loadCurrent();
            return key;
        }

        /**
         * Retrieves current value associated with current key.
         */
        public V getVal() {
            loadCurrent();
            return valA[0];
        }

        /**
         * Moves cursor to next object
         */
        public void next() throws IOException {
            cur.next();
            loaded = false;
        }

        /**
         * Moves cursor to previos object.
         */
        public void prev() throws IOException {
            cur.prev();
            loaded = false;
        }

        /**
         * Removes the current object from index.
         */
        public void remove() throws IOException {
            cur.remove();
            loaded = false;
        }

        /**
         * Lazy decode, reset by next, prev and remove. With no entry available, the previous key
         * and value are kept.
         */
        private void loadCurrent() {
            if (loaded) return;
            if (cur.avail()) {
                byte[] bin = cur.getKey();
                key = deserialize(bin, valA);
            }
            loaded = true;
        }
    }

    public class Builder {
        private final BTIndexEngine.Builder builder;

        private Builder(BTIndexEngine.Builder builder) {
            this.builder = builder;
        }

        public void addItem(K key, V val) throws IOException {
            int[] keyLenA = new int[1];
            // The builder gets the full entry and the key length, matching insertUnique.
            byte[] keyBin = serialize(key, val, keyLenA);
            builder.addItem(keyBin, keyLenA[0]);

        }

        public void buildIndex(int splitPercent, boolean uniq) throws IOException {
            builder.buildIndex(splitPercent, uniq);
        }
    }
}
