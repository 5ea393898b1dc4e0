/*
 * Joins records from several numbered sources by a shared key. Each write stores the record in a
 * KeyGrouper under its key, with the source id as order key and an Entry carrying id and record as
 * data. Reading keeps one entry of lookahead in nextEntry and nextKeyA. read hands out single
 * records, while nextGroup drains every following entry with an equal key into one Group per
 * source. Calls go write, then rewind, then read or nextGroup.
 */
package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressMonitorUtilBase;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.IStore;
import com.garnolor.dqc.io.data.store.ObjectStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Key joiner.
 * 
 * 
 */
public class KeyJoiner<K, T> implements IStore, IProgresMonitorSupport {
    private final Comparator<K> keyComparator;

    private final IKeyGrouper<K, Long, Entry<T>> grouper;

    /**
     * One reusable Group per source, indexed by source id; each nextGroup call refills the same
     * instances.
     */
    private final Group<T>[] groups;
    /**
     * Key of nextEntry, filled by grouper.read as an out-parameter.
     */
    private final K[] nextKeyA = (K[]) new Object[1];
    /**
     * Lookahead entry read ahead of the caller; null once the grouper is exhausted or before the
     * first rewind.
     */
    private Entry<T> nextEntry;
    /**
     * Receives the order key from grouper.read; the id is taken from Entry instead.
     */
    private final Long[] tmpA = new Long[1];

    public KeyJoiner(Comparator<K> keyComparator, ISerializer<K> keySerializer, ISerializer<T>[] serializers,
            ITemporaryFileProvider tfp) {
        this(keyComparator, keySerializer, serializers, DefaultPerformanceSettings.INSTANCE, tfp);
    }

    public KeyJoiner(Comparator<K> keyComparator, ISerializer<K> keySerializer, ISerializer<T>[] serializers,
            IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        this.keyComparator = keyComparator;
        // Order keys are Long source ids compared by natural order, so entries with an equal key
        // are ordered by source id.
        grouper = KeyGrouper.createKeyGrouper(keyComparator, ComparableComparator.INSTANCE, keySerializer, Serialize.LONG,
                new Entry.EntrySerializer<T>(serializers), ps, tfp);
        groups = new Group[serializers.length];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new Group<T>(serializers[i], tfp);
        }
    }

    @Override
    public void close() throws IOException {
        grouper.close();
        for (int i = 0; i < groups.length; i++) {
            groups[i].close();
        }
    }

    @Override
    public void reset() throws IOException {
        grouper.reset();
        for (int i = 0; i < groups.length; i++) {
            groups[i].reset();
        }
    }

    @Override
    public void rewind() throws IOException {
        grouper.rewind();
        // Primes the lookahead, so read and nextGroup can tell end of data from the first entry.
        nextEntry = grouper.read(nextKeyA, tmpA);
    }

    @Override
    public long size() {
        return grouper.size();
    }

    @Override
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        ProgressMonitorUtilBase.initProgressMonitoring(grouper, monitor, estimatedTotal);
    }

    public void write(int id, K key, T object) throws IOException {
        // Valid ids run from 0 to groups.length-1. With 3 serializers, id 3 is rejected here
        // instead of failing later in EntrySerializer.
        if (id < 0 || id >= groups.length) {
            throw new IllegalArgumentException("Invalid source id " + id + ", should be in < 0, " + groups.length + ">");
        }
        grouper.write(key, Long.valueOf(id), new Entry<T>(id, object));
    }

    /**
     * Fills idA[0] and keyA[0] with the lookahead's source id and key, returns its record and
     * reads the next entry. At the end it returns null and leaves the arrays untouched.
     */
    public Object read(int[] idA, K[] keyA) throws IOException {
        if (nextEntry == null) {
            return null;
        }
        keyA[0] = nextKeyA[0];
        idA[0] = nextEntry.id;
        final Object out = nextEntry.object;
        nextEntry = grouper.read(nextKeyA, tmpA);
        return out;
    }

    /**
     * Returns null at the end. Otherwise it clears all Groups and adds the lookahead entry plus
     * every following entry whose key compares equal to keyA[0]. It then rewinds the Groups and
     * leaves the first entry of the next key as lookahead. It relies on the grouper returning
     * entries of an equal key one after another. The returned Groups are valid only until the next
     * call empties them.
     */
    public Group<T>[] nextGroup(K[] keyA) throws IOException {
        if (nextEntry == null) {
            return null;
        }
        keyA[0] = nextKeyA[0];
        for (int i = 0; i < groups.length; i++) {
            groups[i].reset();
        }
        do {
            groups[nextEntry.id].add(nextEntry.object);
            nextEntry = grouper.read(nextKeyA, tmpA);
        } while (nextEntry != null && keyComparator.compare(keyA[0], nextKeyA[0]) == 0);
        for (int i = 0; i < groups.length; i++) {
            groups[i].rewind();
        }
        return groups;
    }

    /**
     * Copies each source's Group for the next key into its own array. A key with records a and b
     * from source 0 and none from source 1 gives [[a, b], []].
     */
    public T[][] nextGroupArray(K[] keyA) throws IOException {
        final Group<T>[] gs = nextGroup(keyA);
        if (gs == null) {
            return null;
        }

        T[][] out = (T[][]) new Object[gs.length][];
        for (int i = 0; i < out.length; i++) {
            final Group<T> g = gs[i];
            final long gsize = g.size();
            // Array lengths are int, so a group above Integer.MAX_VALUE items cannot be copied.
            if (gsize > Integer.MAX_VALUE) {
                throw new RuntimeException("group is too big to store into array - " + gsize);
            }
            final T[] o = out[i] = (T[]) new Object[(int) gsize];
            int j = 0;
            while (g.hasNext()) {
                o[j++] = g.next();
            }
        }
        return out;
    }

    /**
     * Pairs a record with its source id, so records of different sources can share one grouper.
     */
    private static class Entry<T> {
        private final int id;

        private final T object;

        private Entry(int id, T object) {
            this.id = id;
            this.object = object;
        }

        private static class EntrySerializer<T> implements ISerializer<Entry<T>> {
            private final ISerializer<T>[] serializers;

            private EntrySerializer(ISerializer<T>[] serializers) {
                this.serializers = serializers;
            }

            @Override
            public Entry<T> deserialize(InputStream input) throws IOException {
                // The id chooses which source serializer reads the object, so serialize must write
                // it before the object.
                int id = (int) Serialize.deserializeLong(input);
                if (id >= serializers.length) {
                    throw new IndexOutOfBoundsException();
                }
                T obj = serializers[id].deserialize(input);
                return new Entry<T>(id, obj);
            }

            @Override
            public void serialize(Entry<T> ent, OutputStream output) throws IOException {
                Serialize.serializeLong(ent.id, output);
                serializers[ent.id].serialize(ent.object, output);
            }
        }
    }

    /**
     * Iterator over one source's records for the current key, backed by an ObjectStore. It keeps
     * the next record read ahead, so a null from the store ends the iteration.
     */
    public static class Group<T> implements Iterator<T> {
        private final IObjectStore<T> store;
        private T next;

        private Group(ISerializer<T> serializer, ITemporaryFileProvider tfp) {
            store = new ObjectStore<T>(10000, serializer, tfp);
        }

        private void add(T item) throws IOException {
            store.write(item);
        }

        private void reset() throws IOException {
            store.reset();
        }

        private void close() throws IOException {
            store.close();
        }

        public long size() {
            return store.size();
        }

        public void rewind() throws IOException {
            store.rewind();
            next = store.read();
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }

        /**
         * Returns null once exhausted; an IOException from the store is rethrown unchecked.
         */
        @Override
        public T next() {
            if (next != null) {
                final T out = next;
                try {
                    next = store.read();
                    return out;
                } catch (IOException e) {
                    next = null; // there is no more we can use
                    throw new RuntimeException(e);
                }
            }
            return null;
        }

        @Override
        public void remove() {
            throw new IllegalStateException("not implemented");
        }
    }
}
