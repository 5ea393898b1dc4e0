/*
 * Builds a lookup table file in which each record entry can be reached through several keys.
 * Records are written at once to a data section; each key is paired with its record's index and
 * fed to a sorting store. finish() reads the keys back in sorted order and merges equal keys into
 * one list of record indexes. It then writes that list to an index section, builds a lookup
 * section mapping each key to its index entry, and writes a header naming all three sections. The
 * constructor opens the data storage and finish() closes it, so all addRecordEntry calls must come
 * before a single finish().
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.ciffile.ICifSectionWriter;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.io.sorting.ISelectiveComparator;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.stream.StorageOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public class GenericMTableBuilder<K, R> {

    /**
     * Placeholder key for record entries; the data builder is created with NULLSER as key
     * serializer, so this object is never written.
     */
    private final static Object FAKE_KEY = new Object();

    private final IDataStrategy dataStrategy;
    private final ILookupStrategy<K> lookupStrategy;
    private final KeyIndexAccess<K> keyIndexAccess;
    private final ICifSectionWriter writer;

    private final IPerformanceSettings performanceSettings;
    private final ITemporaryFileProvider tempFileProvider;

    private final IRWStorage dataStorage;
    private final IDataStrategy.IBuilder<Object, R> dataBuilder; // keys are not stored with the records

    private final int dataSectionId;
    /**
     * Holds one KeyIndex per key added, in arbitrary order until finish() rewinds it and reads it
     * back sorted.
     */
    private final IObjectStore<KeyIndex<K>> keySorter;

    public GenericMTableBuilder(IDataStrategy dataStrategy,
                               ILookupStrategy<K> lookupStrategy,
                               Comparator<K> keyComparator,
                               ISerializer<K> keySerializer,
                               ISerializer<R> recordSerializer,
                               boolean compressed,
                               ICifSectionWriter cifSectionWriter,
                               IPerformanceSettings performanceSettings,
                               ITemporaryFileProvider tempFileProvider) throws IOException {
        this.dataStrategy = dataStrategy;
        this.lookupStrategy = lookupStrategy;
        this.keyIndexAccess = new KeyIndexAccess<K>(keyComparator, keySerializer);
        this.writer = cifSectionWriter;

        this.performanceSettings = performanceSettings;
        this.tempFileProvider = tempFileProvider;

        //records
        final ICifSection dataSection = writer.appendSection(1);
        this.dataSectionId = dataSection.getIndex();
        this.dataStorage = dataSection.getWriteStorage();
        this.dataStorage.open();
        this.dataBuilder = dataStrategy.createBuilder(GenericMTableData.NULLSER, recordSerializer, compressed, dataStorage, tempFileProvider);

        //sort keys
        this.keySorter = new SortingObjectStore<KeyIndex<K>>(10000,
                16,
                keyIndexAccess,
                keyIndexAccess,
                performanceSettings,
                tempFileProvider);
    }

    @SuppressWarnings("unchecked")
    public void addRecordEntry(K[] key, R[] recs) throws IOException {
        // The data builder returns the position of this entry; every key in the array is tied to
        // that one position. A key repeated in the array, or shared with other entries, gets all
        // such positions merged in finish().
        int index = dataBuilder.addEntry(FAKE_KEY, recs);
        for (K k : key) {
            keySorter.write(new KeyIndex<K>(k, index));
        }
    }

    public void finish() throws IOException {
        //close records
        dataBuilder.finish();
        dataStorage.close();
        //primary index
        final ICifSection indexSection = writer.appendSection(1);
        IRWStorage storage = indexSection.getWriteStorage();
        storage.open();
        final IDataStrategy.IBuilder<K, int[]> idxBuilder = dataStrategy.createBuilder(keyIndexAccess.keySerializer, GenericMTableData.IDXARRSER, false, storage, tempFileProvider);
        final ILookupStrategy.IBuilder<K> lkpBuilder = lookupStrategy.createBuilder(keyIndexAccess.keySerializer, performanceSettings, tempFileProvider);
        // Sorted reading places equal keys next to each other, so last accumulates a run of equal
        // keys and is emitted only when the key changes. For example, keys A:0, A:3, B:1 give A
        // with [0,3] and then B with [1].
        KeyIndex<K> last = null;
        keySorter.rewind();
        KeyIndex<K> keyIndex;
        while ((keyIndex = keySorter.read()) != null) {
            if (last == null) {
                last = keyIndex;
            } else {
                final KeyIndex<K> merge = keyIndexAccess.select(last, keyIndex);
                if (merge == null) {
                    addKeyEntry(last, lkpBuilder, idxBuilder);
                    last = keyIndex;
                } else {
                    last = merge;
                }
            }
        }
        // The loop only emits a run when a different key follows, so the final run is emitted
        // here; last stays null when no keys were added.
        if (last != null) {
            addKeyEntry(last, lkpBuilder, idxBuilder);
        }
        // The sorter is no longer needed once every merged key has been written.
        keySorter.reset();
        idxBuilder.finish();
        idxBuilder.dispose();
        storage.close();
        //secondary index
        final ICifSection lookupSection = writer.appendSection(1);
        storage = lookupSection.getWriteStorage();
        storage.open();
        lkpBuilder.build(storage);
        lkpBuilder.dispose();
        storage.close();
        //header
        final GenericMTableData.Header<K, R> header = new GenericMTableData.Header<K, R>(dataStrategy, lookupStrategy,
                dataSectionId, indexSection.getIndex(), lookupSection.getIndex(), dataBuilder.getNumKeys(), dataBuilder.getNumRecs());
        // Section type 0 marks the header; the reader expects exactly one such section.
        final ICifSection headerSection = writer.appendSection(0);
        storage = headerSection.getWriteStorage();
        storage.open();
        OutputStream os = new StorageOutputStream(storage);
        header.save(os);
        os.close();
        storage.close();
    }

    /**
     * Stores the key's index list as a single-element record in the index section, then registers
     * that entry's position with the lookup builder. Keys reach the lookup builder in ascending
     * comparator order.
     */
    private void addKeyEntry(KeyIndex<K> keyIndex, ILookupStrategy.IBuilder<K> lookupBuilder, IDataStrategy.IBuilder<K, int[]> indexBuilder)  throws IOException {
        int[] idxs = keyIndex.toArray();
        int index = indexBuilder.addEntry(keyIndex.key, new int[][]{idxs});
        lookupBuilder.addKey(keyIndex.key, index);
    }

    /**
     * Releases only the data builder; the index and lookup builders are disposed inside finish().
     */
    public void dispose() throws IOException {
        dataBuilder.dispose();
    }

    public int getNumKeys() {
        return dataBuilder.getNumKeys();
    }

    public int getNumRecs() {
        return dataBuilder.getNumRecs();
    }

    private static class KeyIndexAccess<K> implements ISelectiveComparator<KeyIndex<K>>, ISerializer<KeyIndex<K>> {

        private final Comparator<K> keyComparator;
        private final ISerializer<K> keySerializer;

        private KeyIndexAccess(Comparator<K> keyComparator, ISerializer<K> keySerializer) {
            this.keyComparator = keyComparator;
            this.keySerializer = keySerializer;
        }

        @Override
        public int compare(KeyIndex<K> first, KeyIndex<K> second) {
            return keyComparator.compare(first.key, second.key);
        }

        @Override
        public KeyIndex<K> select(KeyIndex<K> first, KeyIndex<K> second) {
            if (keyComparator.compare(first.key, second.key) != 0) {
                return null;
            }
            return first.merge(second);
        }

        /**
         * Writes the key, the count and then only the first cnt indexes, leaving out the unused
         * capacity.
         */
        public void serialize(KeyIndex<K> keyIndex, OutputStream output) throws IOException {
            keySerializer.serialize(keyIndex.key, output);
            Serialize.serializeInt(keyIndex.cnt, output);
            for (int i = 0; i < keyIndex.cnt; i++) {
                Serialize.serializeInt(keyIndex.idxs[i], output);
            }
        }

        public KeyIndex<K> deserialize(InputStream input) throws IOException {
            K key = keySerializer.deserialize(input);
            int cnt = Serialize.deserializeInt(input);
            // Allocates twice the count, so later merges can often append in place without a new
            // array.
            int[] idxs = new int[cnt+cnt];
            for (int i = 0; i < cnt; i++) {
                idxs[i] = Serialize.deserializeInt(input);
            }
            return new KeyIndex<K>(key, idxs, cnt);
        }
    }

    /**
     * A key with a growable list of record indexes; only the first cnt slots of idxs are valid.
     */
    private static class KeyIndex<K> {

        private final K key;
        private final int[] idxs;
        private int cnt;

        private KeyIndex(K key, int idx) {
            // Starts with capacity 2 and one used slot, so one more index can be merged without
            // allocating.
            this(key, new int[]{idx, 0}, 1);
        }

        private KeyIndex(K key, int[] idxs, int cnt) {
            this.key = key;
            this.idxs = idxs;
            this.cnt = cnt;
        }

        /**
         * Reuses whichever array has room, otherwise allocates double the combined count. Example:
         * {5,_} merged with {7,_} gives {5,7} in place; merging that with {9,_} needs 3 slots, so
         * a new array {5,7,9,_,_,_} is made. In the second branch this entry's indexes go after
         * the other's, so the list is not kept in ascending order.
         */
        private KeyIndex<K> merge(KeyIndex<K> keyIndex) {
            final int newCount = cnt + keyIndex.cnt;
            KeyIndex<K> result;
            if (newCount <= idxs.length) {
                System.arraycopy(keyIndex.idxs, 0, idxs, cnt, keyIndex.cnt);
                result = this;
            } else if (newCount <= keyIndex.idxs.length) {
                System.arraycopy(idxs, 0, keyIndex.idxs, keyIndex.cnt, cnt);
                result = keyIndex;
            } else {
                final int[] newIdxs = new int[newCount+newCount];
                System.arraycopy(idxs, 0, newIdxs, 0, cnt);
                System.arraycopy(keyIndex.idxs, 0, newIdxs, cnt, keyIndex.cnt);
                result = new KeyIndex<K>(key, newIdxs, newCount);
            }
            result.cnt = newCount;
            return result;
        }

        /**
         * Copies out only the used slots, dropping the spare capacity.
         */
        private int[] toArray() {
            final int[] out = new int[cnt];
            System.arraycopy(idxs, 0, out, 0, cnt);
            return out;
        }
    }
}
