// Stand-in for the maker's AI library (com.garnolor.ai): a dictionary that assigns keys to values as they come.
package com.garnolor.ai.algorithms.commons.data.dictionary;

import java.util.Map;

/**
 * Two-way mapping that assigns a new key to each value the first time it is seen.
 *
 * @param <K> key type
 * @param <V> value type
 */
public interface IncrementalDictionary<K, V> {

    /**
     * Returns the key of the value, assigning the next free key when the value is new.
     */
    K getOrAddKey(V value);

    /**
     * Returns the value of the key, or null when the key was never assigned.
     */
    V getValue(K key);

    /**
     * All assigned entries, in the order they were assigned.
     */
    Map<K, V> asMap();
}
