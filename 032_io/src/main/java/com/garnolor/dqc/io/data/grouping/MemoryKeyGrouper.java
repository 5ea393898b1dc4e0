/*
 * Holds grouper entries in a growable array and sorts them in place at rewind by group-key hash,
 * then group key, then order key. As a result, entries sharing a group key and hash are read next
 * to each other. Writes append in arrival order, and reads walk the sorted first count slots with
 * index.
 */
package com.garnolor.dqc.io.data.grouping;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Key grouper implementation in-memory.
 * 
 * 
 */
public class MemoryKeyGrouper<G, O, D> implements IKeyGrouper<G, O, D> {
    private static final int INITIAL_CAPACITY = 1000;

    private final Comparator<Entry<G, O, D>> entryComparator;
    /**
     * Only the first count slots hold entries; the rest is spare capacity.
     */
    private Entry<G, O, D>[] entries;
    private int count;
    private int index;

    public MemoryKeyGrouper(Comparator<G> groupKeyComparator, Comparator<O> orderKeyComparator) {
        this.entryComparator = new Entry.EntryComparator<G, O, D>(groupKeyComparator, orderKeyComparator);
        entries = new Entry[INITIAL_CAPACITY];
        count = 0;
    }

    @Override
    public void close() {
        entries = null;
    }

    @Override
    public void reset() {
        // An array grown past the initial size is replaced, so a large batch does not keep its
        // memory; a smaller one has its used slots nulled so the entries can be collected.
        if (count > INITIAL_CAPACITY) {
            entries = new Entry[INITIAL_CAPACITY];
        } else {
            for (int i = 0; i < count; i++) {
                entries[i] = null;
            }
        }
        count = 0;
    }

    @Override
    public void rewind() {
        Arrays.sort(entries, 0, count, entryComparator);
        index = 0;
    }

    @Override
    public D read(G[] groupKeyA, O[] orderKeyA) {
        if (index >= count) {
            return null;
        }
        final Entry<G, O, D> e = entries[index++];
        groupKeyA[0] = e.groupKey;
        orderKeyA[0] = e.orderKey;
        return e.data;
    }

    @Override
    public void write(G groupKey, O orderKey, D data) {
        if (data == null) {
            throw new IllegalArgumentException("Unable to write null into store");
        }
        if (count >= entries.length) {
            Entry<G, O, D>[] e = entries;
            // Grows by a third when full: 1000 slots become 1333, then 1777.
            entries = new Entry[(count * 4) / 3];
            System.arraycopy(e, 0, entries, 0, count);
        }
        // A null group key gets hash 0.
        entries[count++] = new Entry<G, O, D>(groupKey == null ? 0 : groupKey.hashCode(), groupKey, orderKey, data);
    }

    @Override
    public long size() {
        return count;
    }

    private static class Entry<G, O, D> {
        private final int hash;
        private final G groupKey;
        private final O orderKey;
        private final D data;

        public Entry(int hash, G groupKey, O orderKey, D data) {
            this.hash = hash;
            this.groupKey = groupKey;
            this.orderKey = orderKey;
            this.data = data;
        }

        private static class EntryComparator<G, O, D> implements Comparator<Entry<G, O, D>> {
            private final Comparator<G> groupKeyComparator;
            private final Comparator<O> orderKeyComparator;

            public EntryComparator(Comparator<G> groupKeyComparator, Comparator<O> orderKeyComparator) {
                this.groupKeyComparator = groupKeyComparator;
                this.orderKeyComparator = orderKeyComparator;
            }

            @Override
            public int compare(Entry<G, O, D> e1, Entry<G, O, D> e2) {
                // Compares hashes directly instead of subtracting, since subtraction could
                // overflow for values such as Integer.MAX_VALUE and -1.
                if (e1.hash != e2.hash) {
                    return e1.hash > e2.hash ? 1 : -1;
                }
                int c = groupKeyComparator.compare(e1.groupKey, e2.groupKey);
                if (c == 0) {
                    c = orderKeyComparator.compare(e1.orderKey, e2.orderKey);
                }
                return c;
            }
        }
    }
}
