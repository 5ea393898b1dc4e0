/*
 * Stores key/object pairs so they can be read back in key order without moving the objects. write
 * puts the object into an IndexedStore and writes the key, together with the returned index, into
 * a SortableStore. rewindSort sorts only these small key entries; read walks them in order and
 * fetches each object by its index. Both stores are rewound together, so objects held on file
 * become readable, and size counts key entries.
 */
package com.garnolor.dqc.io.data.store.sortable;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.data.store.indexed.IndexedStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

/**
 * Store of key/object pairs which allows sorting by key.
 */
public class KeyObjectStore<K, E> implements IKeyObjectStore<K, E>, IProgresMonitorSupport {

    /**
     * Holds one Entry per pair, and its order decides the order in which pairs are read.
     */
    private final SortableStore<Entry<K>> keyStore;
    private final IndexedStore<E> dataStore;

    public KeyObjectStore(int keysInMem, int recsInMem, ISerializer<K> keySerializer, ISerializer<E> dataSerializer,
                          IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        keyStore = new SortableStore<>(keysInMem, new Entry.EntrySerializer<>(keySerializer), ps, tfp);
        dataStore = new IndexedStore<>(recsInMem, dataSerializer, ps, tfp);
    }

    @Override
    public void write(K key, E data) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException("Unable to write null into store");
        }

        // The object is stored first because its index has to go into the key entry.
        long pos = dataStore.put(data);
        keyStore.write(new Entry<>(key, pos));
    }

    @Override
    public E read(K[] keyOut) throws IOException {
        Entry<K> kir = keyStore.read();
        if (kir == null) {
            return null;
        }

        // keyOut is filled only when a pair is returned; at the end of the data it keeps its
        // previous content.
        keyOut[0] = kir.key;
        return dataStore.get(kir.index);
    }

    @Override
    public void close() throws IOException {
        keyStore.close();
        dataStore.close();
    }

    @Override
    public long size() {
        return keyStore.size();
    }

    @Override
    public void rewind() throws IOException {
        keyStore.rewind();
        dataStore.rewind();
    }

    @Override
    public void rewindSort(Comparator<K> keyComparator) throws IOException {
        keyStore.rewindSort(new Entry.EntryComparator<>(keyComparator));
        // The data store is rewound, not sorted, because objects are reached by index; rewind maps
        // any records held on file so get can read them.
        dataStore.rewind();
    }

    @Override
    public void reset() throws IOException {
        keyStore.reset();
        dataStore.reset();
    }

    /**
     * Helper class for key store.
     * Key store hold key and index into object store.
     *
     * @param <K> type of key serialized to storage.
     */
    private static class Entry<K> {

        private final K key;
        private final long index;

        private Entry(K key, long index) {
            this.key = key;
            this.index = index;
        }

        /**
         * Helper comparator, which compares keys and on equal keys the indexes.
         * @param <K>
         */
        private static class EntryComparator<K> implements Comparator<Entry<K>> {

            private final Comparator<K> keyComparator;

            private EntryComparator(Comparator<K> keyComparator) {
                this.keyComparator = keyComparator;
            }

            @Override
            public int compare(Entry<K> kir1, Entry<K> kir2) {
                // Entries with equal keys are ordered by data-store index, smaller index first.
                int c = keyComparator.compare(kir1.key, kir2.key);
                if (c == 0) {
                    c = kir1.index > kir2.index ? 1 : -1;
                }
                return c;
            }
        }

        /**
         * Helper serializer, with add serialize and deserialize index after key.
         *
         * @param <K>
         */
        private static class EntrySerializer<K> implements ISerializer<Entry<K>> {

            private final ISerializer<K> keySerializer;

            private EntrySerializer(ISerializer<K> keySerializer) {
                this.keySerializer = keySerializer;
            }

            @Override
            public Entry<K> deserialize(InputStream input) throws IOException {
                // Reads the same layout that serialize writes: the key first, then the index as a
                // long.
                K key = keySerializer.deserialize(input);
                long index = Serialize.deserializeLong(input);

                return new Entry<>(key, index);
            }

            @Override
            public void serialize(Entry<K> kir, OutputStream output) throws IOException {
                keySerializer.serialize(kir.key, output);
                Serialize.serializeLong(kir.index, output);
            }
        }
    }

	@Override
	public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
		// Only the key store receives the monitor, with an estimate of 0, so data-store activity
		// is not reported.
		keyStore.initProgressMonitoring(monitor, 0);
		
	}

}
