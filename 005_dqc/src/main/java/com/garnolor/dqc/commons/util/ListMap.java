/*
 * Stores the map as two parallel lists, where index i of the key list pairs with index i of the
 * value list. Each mutation touches both lists at the same index. Every lookup goes through a
 * linear scan that uses the overridable key comparison. The entry set is a live view over the
 * lists: removal through its iterator and setValue on its entries write back into them.
 * AbstractMap builds the other views, equality and hashing on top of that entry set.
 */
package com.garnolor.dqc.commons.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map kept in two lists (keys and values). Entries keep their insertion order; keys are compared by
 * {@link #equals(Object, Object)}, which subclasses may redefine (see {@link IdentityListMap}).
 * Lookups are linear, so the map suits small numbers of entries.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class ListMap<K, V> extends AbstractMap<K, V> {

    /**
     * Invariant: both lists have the same size, and values.get(i) belongs to keys.get(i). put
     * never adds a key already present, so no key appears twice.
     */
    private final List<K> keys = new ArrayList<K>();
    private final List<V> values = new ArrayList<V>();

    /**
     * Compares two keys.
     */
    protected boolean equals(Object o1, Object o2) {
        // A null key matches only null, so null keys can be stored.
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    private int indexOf(Object key) {
        // Returns the index of the first match, or -1 when the key is absent.
        for (int i = 0; i < keys.size(); i++) {
            if (equals(keys.get(i), key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public V put(K key, V value) {
        int i = indexOf(key);
        if (i >= 0) {
            // Replaces the value in place. The stored key and its position stay as they were, and
            // the old value is returned.
            return values.set(i, value);
        }
        keys.add(key);
        values.add(value);
        return null;
    }

    @Override
    public V get(Object key) {
        int i = indexOf(key);
        return i < 0 ? null : values.get(i);
    }

    @Override
    public boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    @Override
    public V remove(Object key) {
        int i = indexOf(key);
        if (i < 0) {
            return null;
        }
        // Both removals use the same index, so the lists stay aligned. Later entries shift down by
        // one.
        keys.remove(i);
        return values.remove(i);
    }

    @Override
    public int size() {
        return keys.size();
    }

    @Override
    public void clear() {
        keys.clear();
        values.clear();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new Iterator<Map.Entry<K, V>>() {
                    // pos is the index of the next entry. removable allows one remove per call to
                    // next.
                    private int pos = 0;
                    private boolean removable = false;

                    @Override
                    public boolean hasNext() {
                        return pos < keys.size();
                    }

                    @Override
                    public Map.Entry<K, V> next() {
                        if (pos >= keys.size()) {
                            throw new java.util.NoSuchElementException();
                        }
                        final int i = pos++;
                        removable = true;
                        return new AbstractMap.SimpleEntry<K, V>(keys.get(i), values.get(i)) {
                            private static final long serialVersionUID = 1L;

                            @Override
                            public V setValue(V value) {
                                // Writes to the shared list as well as to the entry itself.
                                values.set(i, value);
                                return super.setValue(value);
                            }
                        };
                    }

                    @Override
                    public void remove() {
                        if (!removable) {
                            throw new IllegalStateException();
                        }
                        // next already moved pos past the returned entry. After returning index 2,
                        // pos is 3, and remove drops index 2 and sets pos to 2, where the former
                        // index 3 now sits.
                        pos--;
                        keys.remove(pos);
                        values.remove(pos);
                        removable = false;
                    }
                };
            }

            @Override
            public int size() {
                return keys.size();
            }
        };
    }
}
