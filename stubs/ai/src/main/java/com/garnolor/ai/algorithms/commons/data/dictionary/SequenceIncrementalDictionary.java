// Stand-in for the maker's AI library (com.garnolor.ai): a dictionary that numbers values 0, 1, 2, ...
package com.garnolor.ai.algorithms.commons.data.dictionary;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Assigns 0, 1, 2, ... to values in the order they are first seen.
 *
 * @param <V> value type
 */
public class SequenceIncrementalDictionary<V> implements IncrementalDictionary<Integer, V> {

    private final Map<Integer, V> valueByKey = new LinkedHashMap<>();
    private final Map<V, Integer> keyByValue = new HashMap<>();

    public SequenceIncrementalDictionary() {
    }

    /**
     * Restores a dictionary from its entries (keys must be 0..n-1).
     */
    public SequenceIncrementalDictionary(Map<Integer, V> entries) {
        for (Map.Entry<Integer, V> entry : entries.entrySet()) {
            valueByKey.put(entry.getKey(), entry.getValue());
            keyByValue.put(entry.getValue(), entry.getKey());
        }
    }

    @Override
    public synchronized Integer getOrAddKey(V value) {
        Integer key = keyByValue.get(value);
        if (key == null) {
            key = valueByKey.size();
            keyByValue.put(value, key);
            valueByKey.put(key, value);
        }
        return key;
    }

    @Override
    public synchronized V getValue(Integer key) {
        return valueByKey.get(key);
    }

    @Override
    public synchronized Map<Integer, V> asMap() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(valueByKey));
    }
}
