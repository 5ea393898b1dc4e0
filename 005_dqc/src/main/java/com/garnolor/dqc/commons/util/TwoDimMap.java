/*
 * Stores values under a pair of keys as an outer HashMap of inner HashMaps. put creates the inner
 * map for a new first key, and lookups on an unknown first key give null or false.
 */
package com.garnolor.dqc.commons.util;

import java.util.HashMap;
import java.util.Map;

public class TwoDimMap<K1, K2, V> {

    private final Map<K1, Map<K2, V>> data = new HashMap<K1, Map<K2, V>>();

    public V put(K1 k1, K2 k2, V val) {
        Map<K2, V> m = data.get(k1);

        if (m == null) {
            data.put(k1, m = new HashMap<K2, V>());
        }

        return m.put(k2, val);
    }

    public V get(K1 k1, K2 k2) {
        Map<K2, V> m = data.get(k1);

        return m == null ? null : m.get(k2);
    }

    public boolean containsKey(K1 k1, K2 k2) {
        Map<K2, V> m = data.get(k1);

        return m == null ? false : m.containsKey(k2);
    }

    public void clear() {
        data.clear();
    }
}
