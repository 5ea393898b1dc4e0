/*
 * Maps keys strongly to values held only through weak references, so an entry can disappear once
 * nothing else refers to its value. Each stored reference remembers its key and is registered with
 * refQueue, and expungeMap drains that queue and removes the matching entries. The entry and
 * values views iterate the live HashMap lazily and skip references already cleared, while keySet
 * returns the backing key set directly.
 */
package com.garnolor.dqc.commons.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Map holding its values through weak references. Entries whose values were garbage collected are expunged by
 * {@link #put}, {@link #putAll}, {@link #remove}, {@link #size}, {@link #keySet} and {@link #values}; the reading
 * methods expunge only when reduced expunge is switched off.
 *
 */
public class WeakReversedHashMap<K, V> extends AbstractMap<K, V> implements Map<K, V> {

    /**
     * A reference whose value was collected can stay here until its entry is expunged, so every
     * read checks ref.get() for null.
     */
    private Map<K, KeyMappingWeakReference<K, V>> weakMap = new HashMap<K, KeyMappingWeakReference<K, V>>();
    /**
     * Cleared references are enqueued here by the garbage collector, which lets expungeMap find
     * dead entries without scanning the map.
     */
    private ReferenceQueue<V> refQueue = new ReferenceQueue<V>();

    private EntrySet entrySet = null;
    private ValuesCollection valuesCollection = null;

    /**
     * The no-argument constructor sets this to true; reads then still report a collected value as
     * absent through their own null checks.
     */
    private final boolean reducedExpunge;

    public WeakReversedHashMap() {
        this(true);
    }

    public WeakReversedHashMap(boolean reduceExpunge) {
        this.reducedExpunge = reduceExpunge;
    }

    /**
     * Null keys and values are rejected, because a null referent could not be told apart from a
     * collected one. The previous value is returned only if it is still reachable; otherwise the
     * result is null.
     */
    private V insertValueReference(K key, V value) {
        if (key == null) {
            throw new IllegalArgumentException("null key");
        }

        if (value == null) {
            throw new IllegalArgumentException("null value object");
        }

        KeyMappingWeakReference<K, V> ref = weakMap.get(key);
        V outValue = null;

        if (ref != null) {
            outValue = ref.get();
        }

        // The new reference replaces the old one; the old one may still be enqueued later, which
        // the identity check in expungeMap allows for.
        weakMap.put(key, new KeyMappingWeakReference<K, V>(key, value, refQueue));

        return outValue;
    }

    private void possiblyExpunge() {
        if (!reducedExpunge) {
            expungeMap();
        }
    }

    public V put(K key, V value) {
        expungeMap();

        return insertValueReference(key, value);
    }

    public boolean containsKey(Object key) {
        possiblyExpunge();

        KeyMappingWeakReference<K, V> ref = weakMap.get(key);

        return (ref != null && ref.get() != null);
    }

    public boolean containsValue(Object value) {
        possiblyExpunge();

        for (KeyMappingWeakReference<K, V> ref : weakMap.values()) {
            Object o = ref.get();

            if (o != null && o.equals(value)) {
                return true;
            }
        }

        return false;
    }

    public V get(Object key) {
        possiblyExpunge();

        KeyMappingWeakReference<K, V> ref = weakMap.get(key);

        if (ref != null) {
            return ref.get();
        }

        return null;
    }

    public V remove(Object key) {
        expungeMap();

        KeyMappingWeakReference<K, V> ref = weakMap.remove(key);
        if (ref != null) {
            return ref.get();
        }

        return null;
    }

    public int size() {
        // An empty map skips draining the queue, so queued references of earlier entries wait for
        // the next expunge.
        if (weakMap.size() == 0) {
            return 0;
        }

        expungeMap();

        return weakMap.size();
    }

    private void expungeMap() {
        KeyMappingWeakReference<K, V> ref;

        // poll does not block, so expunging stops as soon as the queue is empty.
        while ((ref = (KeyMappingWeakReference<K, V>) refQueue.poll()) != null) {
            // The key may have been remapped to a newer reference since this one was queued;
            // removing only when the stored reference is this same object keeps the live entry.
            if (weakMap.get(ref.key) == ref) {
                weakMap.remove(ref.key);
            }
        }
    }

    /**
     * Removes the entries whose values have been garbage collected.
     */
    public void cleanExpunged() {
        expungeMap();
    }

    public void putAll(Map<? extends K, ? extends V> t) {
        expungeMap();

        for (Map.Entry<? extends K, ? extends V> entry : t.entrySet()) {
            insertValueReference(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Pending references for removed keys may stay queued until a later expunge discards them.
     */
    public void clear() {
        weakMap.clear();
    }

    public Set<Map.Entry<K, V>> entrySet() {
        possiblyExpunge();

        // Created once and reused; it reads the map afresh on each iteration.
        if (entrySet == null) {
            entrySet = new EntrySet();
        }

        return entrySet;
    }

    @Override
    public Set<K> keySet() {
        expungeMap();

        // Returns the backing key set itself, so it reflects later changes and may list keys whose
        // value is collected after this call.
        return weakMap.keySet();
    }

    @Override
    public Collection<V> values() {
        expungeMap();

        if (valuesCollection == null) {
            valuesCollection = new ValuesCollection();
        }

        return valuesCollection;
    }

    private class EntrySet extends AbstractSet<Map.Entry<K, V>> {

        public Iterator<Map.Entry<K, V>> iterator() {
            return new EntrySetIterator();
        }

        public int size() {
            return WeakReversedHashMap.this.size();
        }
    }

    /**
     * Weak reference that also carries its key, so its entry can be found and removed when the
     * reference comes off the queue.
     */
    private static class KeyMappingWeakReference<K, V> extends WeakReference<V> {

        private K key;

        private KeyMappingWeakReference(K key, V referent, ReferenceQueue<? super V> q) {
            super(referent, q);
            this.key = key;
        }
    }

    private class EntrySetIterator implements Iterator<Map.Entry<K, V>> {

        Iterator<Map.Entry<K, KeyMappingWeakReference<K, V>>> weakIterator;
        private Entry nextEntry;

        /**
         * Calling size expunges the map first; when nothing is left, no source iterator is made
         * and the iterator reports no elements.
         */
        private EntrySetIterator() {
            if (WeakReversedHashMap.this.size() != 0) {
                weakIterator = WeakReversedHashMap.this.weakMap.entrySet().iterator();
            }
        }

        /**
         * Skips entries whose value was collected, and holds the found value strongly in nextEntry
         * so it cannot vanish between hasNext and next.
         */
        private boolean findNext() {
            if (weakIterator != null) {
                while (weakIterator.hasNext()) {
                    Map.Entry<K, KeyMappingWeakReference<K, V>> entry = weakIterator.next();

                    V value;
                    if ((value = entry.getValue().get()) != null) {
                        nextEntry = new Entry(entry.getKey(), value);
                        return true;
                    }
                }
            }

            nextEntry = null;
            return false;
        }

        public boolean hasNext() {
            return (nextEntry != null || findNext());
        }

        /**
         * When nothing is left, this throws IllegalStateException.
         */
        public Map.Entry<K, V> next() {
            if (hasNext()) {
                Entry out = nextEntry;
                nextEntry = null;
                return out;
            }

            throw new IllegalStateException("invalid state, no values");
        }

        public void remove() {
            throw new UnsupportedOperationException("weak map does not support iterator's remove method");
        }
    }

    /**
     * Key and value captured during iteration. The value stays strongly reachable while the entry
     * is held, and it cannot be replaced.
     */
    private class Entry implements Map.Entry<K, V> {

        private K key;
        private V value;

        private Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }

        public V setValue(V value) {
            throw new UnsupportedOperationException("setting value on weak-map entry is not supported");
        }
    }

    /**
     * Values view driven by a fresh entry iterator each time; size, contains and clear go through
     * the map.
     */
    private class ValuesCollection extends AbstractCollection<V> {

        @Override
        public Iterator<V> iterator() {
            return new ValuesIterator(new EntrySetIterator());
        }

        @Override
        public int size() {
            return WeakReversedHashMap.this.size();
        }

        @Override
        public boolean contains(Object o) {
            return WeakReversedHashMap.this.containsValue(o);
        }

        @Override
        public void clear() {
            WeakReversedHashMap.this.clear();
        }
    }

    private class ValuesIterator implements Iterator<V> {

        private WeakReversedHashMap<K, V>.EntrySetIterator entryIterator;

        private ValuesIterator(EntrySetIterator entryIterator) {
            this.entryIterator = entryIterator;
        }

        public boolean hasNext() {
            return entryIterator.hasNext();
        }

        public V next() {
            return entryIterator.next().getValue();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

}
