package com.garnolor.dqc.commons.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hash map that holds a list of values for every key. Values of one key keep the order in which
 * they were put; keys keep the order in which they were first used.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class MultiHashMap<K, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** key -> non-empty list of values */
    private final Map<K, List<V>> map = new LinkedHashMap<K, List<V>>();

    public MultiHashMap() {
    }

    /**
     * Copy constructor: the new map has its own value lists.
     */
    public MultiHashMap(MultiHashMap<K, V> other) {
        merge(other);
    }

    /**
     * Adds a value to the values of the key.
     */
    public void put(K key, V value) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<V>();
            map.put(key, list);
        }
        list.add(value);
    }

    /**
     * Adds the values (in their order) to the values of the key.
     */
    public void putAll(K key, Collection<? extends V> values) {
        for (V v : values) {
            put(key, v);
        }
    }

    /**
     * Replaces all values of the key by the single given value.
     */
    public void set(K key, V value) {
        List<V> list = new ArrayList<V>();
        list.add(value);
        map.put(key, list);
    }

    /**
     * Adds all values of the other map to this one.
     */
    public void merge(MultiHashMap<K, V> other) {
        for (Map.Entry<K, List<V>> e : other.map.entrySet()) {
            for (V v : e.getValue()) {
                put(e.getKey(), v);
            }
        }
    }

    /**
     * @return the values of the key, null if the key has no value
     */
    public List<V> get(K key) {
        return map.get(key);
    }

    /**
     * Returns the values of the key as an array, in the manner of
     * {@link java.util.Collection#toArray(Object[])}.
     *
     * @param a array to fill if it is big enough, else its runtime type is used for a new one
     * @return the values of the key, an empty array if the key has no value
     */
    public V[] get(K key, V[] a) {
        List<V> list = map.get(key);
        if (list == null) {
            return Arrays.copyOf(a, 0);
        }
        return list.toArray(a);
    }

    /**
     * @return the first value of the key, null if the key has no value
     */
    public V getFirst(K key) {
        List<V> list = map.get(key);
        return list == null ? null : list.get(0);
    }

    /**
     * @return the last value of the key, null if the key has no value
     */
    public V getLast(K key) {
        List<V> list = map.get(key);
        return list == null ? null : list.get(list.size() - 1);
    }

    /**
     * Removes the first value of the key (the key itself when it was its only value).
     *
     * @return the removed value, null if the key had no value
     */
    public V removeFirst(K key) {
        List<V> list = map.get(key);
        if (list == null) {
            return null;
        }
        V v = list.remove(0);
        if (list.isEmpty()) {
            map.remove(key);
        }
        return v;
    }

    /**
     * Removes one occurrence of a value of the key (the key itself when it was its only value).
     *
     * @return true if the value was found
     */
    public boolean remove(K key, V value) {
        List<V> list = map.get(key);
        if (list == null || !list.remove(value)) {
            return false;
        }
        if (list.isEmpty()) {
            map.remove(key);
        }
        return true;
    }

    /**
     * Removes the key with all its values.
     *
     * @return the removed values, null if the key had no value
     */
    public List<V> remove(K key) {
        return map.remove(key);
    }

    /**
     * Replaces every occurrence of a value (by equals) under any key by another value.
     *
     * @return true if anything was replaced
     */
    public boolean substituteValue(V oldValue, V newValue) {
        boolean found = false;
        for (List<V> list : map.values()) {
            for (int i = 0; i < list.size(); i++) {
                V v = list.get(i);
                if (v == null ? oldValue == null : v.equals(oldValue)) {
                    list.set(i, newValue);
                    found = true;
                }
            }
        }
        return found;
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    /**
     * @return true if the value is among the values of the key
     */
    public boolean containsValue(K key, V value) {
        List<V> list = map.get(key);
        return list != null && list.contains(value);
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    /**
     * @return all values of all keys
     */
    public List<V> allValues() {
        List<V> out = new ArrayList<V>();
        for (List<V> list : map.values()) {
            out.addAll(list);
        }
        return out;
    }

    /**
     * @return the value lists of all keys
     */
    public Collection<List<V>> valueLists() {
        return map.values();
    }

    /**
     * @return one entry for every key/value pair
     */
    public List<Map.Entry<K, V>> entries() {
        List<Map.Entry<K, V>> out = new ArrayList<Map.Entry<K, V>>();
        for (Map.Entry<K, List<V>> e : map.entrySet()) {
            for (V v : e.getValue()) {
                out.add(new AbstractMap.SimpleImmutableEntry<K, V>(e.getKey(), v));
            }
        }
        return out;
    }

    /**
     * @return the number of keys
     */
    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
