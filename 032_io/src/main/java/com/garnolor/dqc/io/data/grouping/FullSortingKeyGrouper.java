/*
 * Keeps records of group key, order key and data in a SortingObjectStore, turning each data value
 * into a byte array on write so the store only needs serializers for the keys. Entries are ordered
 * first by the group key's hashCode, then by the group-key comparator, then by the order-key
 * comparator. As a result, records with equal group keys come out next to each other, sorted by
 * order key, but the groups themselves are not in group-key order. write adds records, and read
 * hands them back one at a time, filling one-element key arrays and returning null once the store
 * is exhausted.
 */
package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.io.stream.OpenByteArrayInputStream;
import com.garnolor.dqc.io.stream.OpenByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public class FullSortingKeyGrouper<G, O, D> implements IKeyGrouper<G, O, D> {
    private final IObjectStore<Entry<G, O>> store;
    private final ISerializer<D> dataSerializer;

    /**
     * Reused for every serializeData call and reset before each use; 100 is only its starting
     * capacity.
     */
    private final OpenByteArrayOutputStream baos = new OpenByteArrayOutputStream(100);
    /**
     * Reused for every read, and re-pointed at each entry's bytes before decoding.
     */
    private final OpenByteArrayInputStream bais = new OpenByteArrayInputStream();

    public FullSortingKeyGrouper(int inMemory, int workFiles,
            Comparator<G> groupKeyComparator, Comparator<O> orderKeyComparator,
            ISerializer<G> groupKeySerializer, ISerializer<O> orderKeySerializer,
            ISerializer<D> dataSerializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        this.dataSerializer = dataSerializer;
        // The store does the sorting and may use work files; the entry comparator and serializer
        // decide its order and its on-disk format.
        this.store = new SortingObjectStore<Entry<G, O>>(inMemory, workFiles, new Entry.EntryComparator<>(groupKeyComparator, orderKeyComparator), new Entry.EntrySerializer<>(groupKeySerializer, orderKeySerializer), ps, tfp);
    }

    @Override
    public void close() throws IOException {
        store.close();
    }

    @Override
    public void reset() throws IOException {
        store.reset();
    }

    @Override
    public void rewind() throws IOException {
        store.rewind();
    }

    @Override
    public D read(G[] groupKeyA, O[] orderKeyA) throws IOException {
        // The store returns null when it has no more entries. write refuses null data, so a null
        // result here means the end of the store.
        Entry<G, O> e = store.read();
        if (e == null) {
            return null;
        }
        // Callers pass arrays of length at least one, and slot 0 receives the keys of the record
        // being returned.
        groupKeyA[0] = e.groupKey;
        orderKeyA[0] = e.orderKey;

        return deserializeData(e.data);
    }

    @Override
    public void write(G groupKey, O orderKey, D data) throws IOException {
        // Rejecting null keeps a null result from read meaning only "no more records".
        if (data == null) {
            throw new IllegalArgumentException("Unable to write null into store");
        }
        // The hash is computed once here and stored in the entry, so sorting does not call
        // hashCode again; a null group key would fail at this call.
        store.write(new Entry<G, O>(groupKey.hashCode(), groupKey, orderKey, serializeData(data)));
    }

    @Override
    public long size() {
        return store.size();
    }


    private byte[] serializeData(D data) throws IOException {
        // Without the reset, the bytes of earlier records would be prefixed to this one.
        baos.reset();
        dataSerializer.serialize(data, baos);
        return baos.toByteArray();
    }

    private D deserializeData(byte[] data) throws IOException {
        bais.setInternalByteArray(data);
        return dataSerializer.deserialize(bais);
    }

    private static class Entry<G, O> {
        private final int hash;
        private final G groupKey;
        private final O orderKey;
        private final byte[] data;

        private Entry(final int hash, final G groupKey, final O orderKey, final byte[] data) {
            this.hash = hash;
            this.groupKey = groupKey;
            this.orderKey = orderKey;
            this.data = data;
        }

        private static class EntryComparator<G, O> implements Comparator<Entry<G, O>> {
            private final Comparator<G> groupKeyComparator;
            private final Comparator<O> orderKeyComparator;

            private EntryComparator(final Comparator<G> groupKeyComparator, final Comparator<O> orderKeyComparator) {
                this.groupKeyComparator = groupKeyComparator;
                this.orderKeyComparator = orderKeyComparator;
            }

            @Override
            public int compare(Entry<G, O> e1, Entry<G, O> e2) {
                // Entries with different hashes are ordered by hash alone, for example 5 against
                // -3 gives 1. Distinct group keys with equal hashes fall through to the
                // comparator, so each group still stays contiguous.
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
                this.orderKeySerializer = orderKeySerializer;
            }

            @Override
            public Entry<G, O> deserialize(InputStream input) throws IOException {
                // The hash was written as a long but came from an int, so narrowing it back loses
                // nothing.
                int hash = (int) Serialize.deserializeLong(input);
                G groupKey = groupKeySerializer.deserialize(input);
                O orderKey = orderKeySerializer.deserialize(input);

                byte[] data = Serialize.deserializeBin(input);
                return new Entry<G, O>(hash, groupKey, orderKey, data);

            }

            @Override
            public void serialize(Entry<G, O> e, OutputStream output) throws IOException {
                // Fields are written in the exact order deserialize reads them; changing one side
                // breaks stored entries.
                Serialize.serializeLong(e.hash, output);
                groupKeySerializer.serialize(e.groupKey, output);
                orderKeySerializer.serialize(e.orderKey, output);
                Serialize.serializeBin(e.data, output);
            }
        }
    }
}
