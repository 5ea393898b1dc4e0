package com.garnolor.dqc.tasks.io.xml.writer.hashmap;

import com.garnolor.dqc.commons.util.MultiHashMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Default implementation used in HybridMultiHashMap.
 *
 * It keeps data in memory, and is simply a wrapper around the {@link MultiHashMap}.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class InternalMultiHashMap<K, V> {

    /**
     * Counts added tuples, including duplicates of the same key and value.
     */
    private final MultiHashMap<K, V> map;

    private int size;

    /**
     * Create a new instance of InternalMultiHashMap.
     */
    public InternalMultiHashMap() {
        this.map = new MultiHashMap<K, V>();
    }

    /**
     * Add a new tuple to the MultiHashMap.
     *
     * @param key key
     * @param value value
     */
    public void addTuple(K key, V value) {
        map.put(key, value);
        size++;
    }

    /**
     * Close this MultiHasMap and release any resources allocated for it.
     */
    public void dispose() {
        map.clear();
        size = 0;
    }

    /**
     * Returns a {@link Iterable} with all values for a given key.
     * The order of values for a single key is not guaranteed to be the same as the insertion order.
     *
     * @param key key to search for
     * @return set of values for the key
     */
    public Iterable<V> getAll(K key) {
        // Returns the stored list itself, not a copy, so callers must not change it.
        List<V> list = map.get(key);
        if (list != null) {
            return list;
        }
        // A missing key gives an empty list rather than null, which matches the external map.
        return Collections.emptyList();
    }

    /**
     * Returns the first value for a given key, or null if no elements with this key are found.
     *
     * @param key key to search for
     * @return the first value for the key, or null if none of this key are found
     */
    @SuppressWarnings("unchecked")
    public V getFirst(K key) {
        return map.getFirst(key);
    }

    /**
     * Remove all tuples from this MultiHashMap. New tuples can be added afterwards.
     */
    public void reset() {
        map.clear();
        size = 0;
    }

    public int getSize() {
        return size;
    }

    /**
     * Used by HybridMultiHashMap to copy every key and value pair when spilling to disk.
     */
    public Iterable<Map.Entry<K, V>> getData() {
        return map.entries();
    }
}
