/*
 * Stores key-value pairs in a B-tree engine that works on byte arrays, serializing each key
 * followed by its value into one byte array per entry. Lookups by key pass only the serialized key
 * bytes, while insert and contains(key, value) pass the full entry bytes. find and the cursor
 * decode stored bytes back into a key and a value with the same two serializers, in the same
 * order. open must be called before use.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.index.BTIndexEngine;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ObjectIndex<K, V> {

    private final BTIndexEngine engine;
    private final ISerializer<K> keySerializer;
    private final ISerializer<V> valueSerializer;

    public ObjectIndex(IRWStorage storage, int block, int cacheSize, ISerializer<K> keySerializer, ISerializer<V> valueSerializer) {
        this.keySerializer = keySerializer;
        this.valueSerializer = valueSerializer;
        engine = new BTIndexEngine(storage, false, block, cacheSize);
    }

    public void open() throws IOException {
        engine.open();
    }

    public void flush() throws IOException {
        engine.flush();
    }

    public void free() throws IOException {
        engine.free();
    }

    public void clear() throws IOException {
        engine.clear();
    }

    public void close() throws IOException {
        engine.close();
    }

    public long size() {
        return engine.size();
    }

    public boolean insert(K key, V value) throws IOException {
        // An entry's bytes are the key's serialized form directly followed by the value's, so the
        // key serializer must read back exactly its own bytes for deserializeEntry to split them.
        return engine.insert(serializeEntry(key, value));
    }

    public boolean containsKey(K key) throws IOException {
        return engine.contains(serializeKey(key));
    }

    public boolean contains(K key, V val) throws IOException {
        return engine.contains(serializeEntry(key, val));
    }

    public ObjectIndexCursor openCursor() throws IOException {
        return new ObjectIndexCursor(engine.openCursor());
    }

    public ObjectIndexCursor openCursor(boolean last) throws IOException {
        return new ObjectIndexCursor(engine.openCursor(last));
    }

    public ObjectIndexCursor openCursor(K key) throws IOException {
        return new ObjectIndexCursor(engine.openCursor(serializeKey(key)));
    }

    private byte[] serializeKey(K key) throws IOException {
        // 64 is only the initial buffer capacity; ByteArrayOutputStream grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(64);
        keySerializer.serialize(key, baos);
        return baos.toByteArray();
    }

    private byte[] serializeEntry(K key, V value) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(64);
            keySerializer.serialize(key, baos);
            valueSerializer.serialize(value, baos);
            return baos.toByteArray();
        } catch (IOException exc) {
            return new byte[0];
        }
    }

    private Entry<K, V> deserializeEntry(byte[] bin) {
        try {
            InputStream is = new ByteArrayInputStream(bin);
            K key = keySerializer.deserialize(is);
            V value = valueSerializer.deserialize(is);
            return new Entry<>(key, value);
        } catch (IOException exc) {
            // A decoding IOException returns null instead of throwing.
            return null;
        }
    }

    public V find(K key) throws IOException {
        byte[] out = engine.find(serializeKey(key));
        if (out == null) {
            return null;
        }
        // Stored bytes hold the key and then the value, so the key is decoded first only to reach
        // the value behind it.
        Entry<K, V> entry = deserializeEntry(out);
        return entry.value;
    }

    private static class Entry<K, V> {
        private final K key;
        private final V value;

        public Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Inner, non-static class, so it uses the enclosing index's serializers to decode the entry
     * under the engine cursor.
     */
    public class ObjectIndexCursor {
        private final BTIndexEngine.Cursor cur;
        /**
         * Decoding is lazy and cached: loaded is cleared on each move and set after the first
         * getKey or getValue at the new position.
         */
        private boolean loaded = false;
        private K key;
        private V value;

        public ObjectIndexCursor(BTIndexEngine.Cursor cur) {
            this.cur = cur;
        }

        public boolean avail() {
            return cur.avail();
        }

        public void next() throws IOException {
            cur.next();
            loaded = false;
        }

        public void prev() throws IOException {
            cur.prev();
            loaded = false;
        }

        public K getKey() {
            loadCurrent();
            return key;
        }

        public V getValue() {
            loadCurrent();
            return value;
        }

        public void remove() throws IOException {
            cur.remove();
        }

        private void loadCurrent() {
            if (loaded) {
                return;
            }
            // With no current entry, the previously loaded key and value are left in place.
            if (cur.avail()) {
                byte[] bin = cur.getKey();
                Entry<K, V> entry = deserializeEntry(bin);
                key = entry.key;
                value = entry.value;
            }
            loaded = true;
        }

    }
}
