package com.garnolor.dqc.tasks.io.xml.writer.hashmap;

import com.garnolor.dqc.commons.serialize.ISerializer;

import java.io.IOException;
import java.util.Map;

/**
 * A MultiHashMap that keeps its data in memory and transparently 'spills' the data
 * into a {@link ExternalMultiHashMap} once the number of added tuples reaches 'maxMemSize'
 * (see constructor doc).
 *
 * @param <K> key type
 * @param <V> value type
 */
public class HybridMultiHashMap<K, V> {

    private static final int MAX_MEM_SIZE = 10500;

    private final ISerializer<K> keySerializer;

    private final ISerializer<V> valueSerializer;

    private ExternalMultiHashMap<K, V> ext;

    private InternalMultiHashMap<K, V> mem;

    private final long maxMemSize;

    private long numItems;

    /**
     * Create a new instance of HybridMultiHashMap with a maximum size in memory of 10,500 records.
     *
     * @param keySerializer key serializer
     * @param valueSerializer value serializer
     */
    public HybridMultiHashMap(ISerializer<K> keySerializer, ISerializer<V> valueSerializer) {
        this(keySerializer, valueSerializer, MAX_MEM_SIZE);
    }

    /**
     * Create a new instance of HybridMultiHashMap. The given maximum number of records
     * is kept in memory. Beyond that, a temporary file is created.
     *
     * @param keySerializer key serializer
     * @param valueSerializer value serializer
     * @param maximumRecordsInMemory maximum number of records in memory
     */
    public HybridMultiHashMap(ISerializer<K> keySerializer, ISerializer<V> valueSerializer, int maximumRecordsInMemory) {
        this.keySerializer = keySerializer;
        this.valueSerializer = valueSerializer;
        this.maxMemSize = maximumRecordsInMemory;

        this.mem = new InternalMultiHashMap<K, V>();
    }

    /**
     * Add a new tuple to the MultiHashMap.
     *
     * @param key key
     * @param value value
     * @throws IOException on I/O error
     */
    public void addTuple(K key, V value) throws IOException {
        // After a spill every later tuple goes straight to the external map; the in-memory map
        // stays empty.
        if (ext != null) {
            ext.addTuple(key, value);
        } else if (numItems < maxMemSize) {
            mem.addTuple(key, value);
        } else {
            // spill to disk!
            ext = new ExternalMultiHashMap<K, V>(keySerializer, valueSerializer);

            // All tuples kept so far are copied before the in-memory map is cleared, so no lookup
            // loses data.
            for (Map.Entry<K, V> ent : mem.getData()) {
                ext.addTuple(ent.getKey(), ent.getValue());
            }

            mem.reset();

            // add the original value
            ext.addTuple(key, value);
        }

        // Counts every tuple, spilled or not, and is reset only by dispose() or reset().
        numItems++;
    }

    /**
     * Close this MultiHasMap and release any resources allocated for it.
     */
    public void dispose() {
        if (ext != null) {
            ext.dispose();
            ext = null;
        }
        numItems = 0;
        mem.dispose();
    }

    /**
     * Returns a {@link Iterable} with all values for a given key.
     * The order of values for a single key is not guaranteed to be the same as the insertion order.
     *
     * @param key key to search for
     * @return set of values for the key
     * @throws IOException on I/O error
     */
    public Iterable<V> getAll(K key) throws IOException {
        // Reads go only to the external map once it exists, because the memory map was emptied at
        // the spill.
        if (ext != null) {
            return ext.getAll(key);
        }

        return mem.getAll(key);
    }

    /**
     * Returns the first value for a given key, or null if no elements with this key are found.
     *
     * @param key key to search for
     * @return the first value for the key, or null if none of this key are found
     * @throws IOException on I/O error
     */
    public V getFirst(K key) throws IOException {
        if (ext != null) {
            return ext.getFirst(key);
        }

        return mem.getFirst(key);
    }

    /**
     * Close this MultiHashMap and release any resources allocated for it. In addition to
     * {@link #dispose()}, this method also allowes to add new tuples.
     */
    public void reset() {
        if (ext != null) {
            ext.dispose();
            ext = null;
        }
        this.mem.reset();
        numItems = 0;
    }
}
