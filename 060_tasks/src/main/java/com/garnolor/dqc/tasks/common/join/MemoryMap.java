/*
 * Keeps the joiner multimap entirely in memory as a hash map from each key to a linked list of its
 * records, in insertion order. The map serves as its own getter, so every getter reads the same
 * live map. open and close both clear it, and finish does nothing.
 */
package com.garnolor.dqc.tasks.common.join;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class MemoryMap<K, D> implements IJoinerMap<K, D>, IJoinerMap.IJoinerMapGetter<K, D> {

    private final Map<K, LinkedList<D>> delegate;

    public MemoryMap(int cap) {
        delegate = new HashMap<>(cap);
    }

    public void open() throws Exception {
        delegate.clear();
    }


    public void add(K key, D data) throws Exception {
        LinkedList<D> entry = delegate.get(key);
        if (entry == null) {
            entry = new LinkedList<>();
            delegate.put(key, entry);
        }
        entry.addLast(data);
    }

    /**
     * Appends only to keys that already exist and returns false without inserting otherwise, so a
     * map built from one source can be probed and extended by another.
     */
    public boolean addExisting(K key, D data) throws Exception {
        LinkedList<D> entry = delegate.get(key);
        if (entry == null) {
            return false;
        } else {
            entry.addLast(data);
            return true;
        }
    }

    public void close() throws Exception {
        delegate.clear();
    }

    public void finish() throws Exception {
        // nothing
    }

    @Override
    public IJoinerMapGetter<K, D> createGetter() {
        return this;
    }

    @Override
    public D[] get(K key) throws Exception {
        LinkedList<D> entry = delegate.get(key);
        if (entry == null) {
            return null;
        }
        // Returns a fresh array copy of the list, or null when the key was never added.
        return entry.toArray((D[]) new Object[entry.size()]);
    }

    /**
     * Iterates in hash-map order, which is unrelated to insertion order.
     */
    public Iterator<K> getKeyIterator() {
        return delegate.keySet().iterator();
    }

}
