/*
 * Groups records like a full sorting grouper, but data values go into an IndexedStore and only
 * small key entries carrying each value's index are sorted. read takes the next entry in sorted
 * order and fetches its data by index, so the two stores must be reset and rewound together.
 * Entries are ordered by group-key hash, then group key, then order key. A null order comparator
 * or serializer is replaced by KeyGrouper's null variants, so the grouper also works without order
 * keys.
 */
package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.io.data.store.indexed.IIndexedStore;
import com.garnolor.dqc.io.data.store.indexed.IndexedStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public class IndexSortingKeyGrouper<G, O, D> implements IKeyGrouper<G, O, D> {
    private final IObjectStore<Entry<G, O>> keyStore;
    /**
     * Holds the data values by the index that put returns; the sorted key entries refer into it.
     */
    private final IIndexedStore<D> dataStore;

    public IndexSortingKeyGrouper(int inMemory, int workFiles,
            Comparator<G> groupKeyComparator, Comparator<O> orderKeyComparator,
            ISerializer<G> groupKeySerializer, ISerializer<O> orderKeySerializer,
            ISerializer<D> dataSerializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) throws IOException {
        this.keyStore = new SortingObjectStore<Entry<G, O>>(inMemory, workFiles, new Entry.EntryComparator<>(groupKeyComparator, orderKeyComparator), new Entry.EntrySerializer<>(groupKeySerializer, orderKeySerializer), ps, tfp);
        // The same in-memory limit is used for both the key store and the data store.
        this.dataStore = new IndexedStore<D>(inMemory, dataSerializer, ps, tfp);
    }

    @Override
    public void close() throws IOException {
        keyStore.close();
        dataStore.close();
    }

    @Override
    public void reset() throws IOException {
        keyStore.reset();
        dataStore.reset();
    }

    @Override
    public void rewind() throws IOException {
        keyStore.rewind();
        dataStore.rewind();
    }

    @Override
    public D read(G[] groupKeyA, O[] orderKeyA) throws IOException {
        Entry<G, O> e = keyStore.read();
        if (e == null) {
            return null;
        }
        groupKeyA[0] = e.groupKey;
        orderKeyA[0] = e.orderKey;

        // Reads data in sorted key order, which is not the order it was written.
        return dataStore.get(e.index);
    }

    @Override
    public void write(G groupKey, O orderKey, D data) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException("Unable to write null into store");
        }

        // Data is stored first so that its index is known when the key entry is built.
        long index = dataStore.put(data);
        // A null group key would fail at hashCode.
        keyStore.write(new Entry<G, O>(groupKey.hashCode(), groupKey, orderKey, index));
    }

    @Override
    public long size() {
        return keyStore.size();
    }



    private static class Entry<G, O> {
        private final int hash;
        private final G groupKey;
        private final O orderKey;
        private final long index;

        private Entry(final int hash, final G groupKey, final O orderKey, final long index) {
            this.hash = hash;
            this.groupKey = groupKey;
            this.orderKey = orderKey;
            this.index = index;
        }

        private static class EntryComparator<G, O> implements Comparator<Entry<G, O>> {
            private final Comparator<G> groupKeyComparator;
            private final Comparator<O> orderKeyComparator;

            private EntryComparator(final Comparator<G> groupKeyComparator, final Comparator<O> orderKeyComparator) {
                this.groupKeyComparator = groupKeyComparator;
                // A null order comparator is replaced, so compare never calls through null.
                this.orderKeyComparator = orderKeyComparator == null ? KeyGrouper.NULL_COMPARATOR : orderKeyComparator;
            }

            @Override
            public int compare(Entry<G, O> e1, Entry<G, O> e2) {
                // Hash first as an int comparison, for example 7 against 2 gives 1; equal hashes
                // fall through to the key comparators.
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

        private static class EntrySerializer<G, O> implements ISerializer<Entry<G, O>> {
            private final ISerializer<G> groupKeySerializer;
            private final ISerializer<O> orderKeySerializer;

            private EntrySerializer(final ISerializer<G> groupKeySerializer, final ISerializer<O> orderKeySerializer) {
                this.groupKeySerializer = groupKeySerializer;
                // A null order-key serializer is replaced, so entries still serialize when there
                // are no order keys.
                this.orderKeySerializer = orderKeySerializer == null ? KeyGrouper.NULL_SERIALIZER : orderKeySerializer;
            }

            @Override
            public Entry<G, O> deserialize(InputStream input) throws IOException {
                int hash = (int) Serialize.deserializeLong(input);
                G groupKey = groupKeySerializer.deserialize(input);
                O orderKey = orderKeySerializer.deserialize(input);

                // The index is kept as a full long; only the hash is narrowed back to int.
                long index = Serialize.deserializeLong(input);
                return new Entry<G, O>(hash, groupKey, orderKey, index);
            }

            @Override
            public void serialize(Entry<G, O> e, OutputStream output) throws IOException {
                Serialize.serializeLong(e.hash, output);
                groupKeySerializer.serialize(e.groupKey, output);
                orderKeySerializer.serialize(e.orderKey, output);
                // Written in the exact order deserialize reads the fields back.
                Serialize.serializeLong(e.index, output);
            }
        }
    }
}
