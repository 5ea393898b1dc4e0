/*
 * Reads a table written by GenericMTableBuilder: the header section gives the ids of the data,
 * index and lookup sections, and a fetcher or finder is opened over each. The finder maps a key to
 * the position of its entry in the index section, that entry holds the key's array of record
 * indexes, and the data fetcher turns each index into a record. Per-caller cursors are held in
 * LookupInstance objects that are built from the shared fetchers and finder. The two static
 * serializers describe the key and value formats that the builder uses for the data and index
 * sections.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.ciffile.ICifSectionReader;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.ListIterator;

public class GenericMTableData<K, R> {

    /**
     * Writes nothing and reads back null, so data entries carry no key bytes.
     */
    public final static ISerializer<Object> NULLSER = new ISerializer<Object>() {
        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
        }

        @Override
        public Object deserialize(InputStream input) throws IOException {
            return null;
        }
    };

    /**
     * Format: the array length as an int, followed by each element; an empty array is only its
     * length.
     */
    public final static ISerializer<int[]> IDXARRSER = new ISerializer<int[]>() {
        @Override
        public void serialize(int[] object, OutputStream output) throws IOException {
            Serialize.serializeInt(object.length, output);
            for (int value : object) {
                Serialize.serializeInt(value, output);
            }
        }

        @Override
        public int[] deserialize(InputStream input) throws IOException {
            final int count = Serialize.deserializeInt(input);
            final int[] out = new int[count];
            for (int i = 0; i < out.length; i++) {
                out[i] = Serialize.deserializeInt(input);
            }
            return out;
        }
    };


    private final Header<K, R> header;
    private final IDataStrategy.IFetcher<K, int[]> idxFetcher;
    private final IDataStrategy.IFetcher<Object, R> fetcher;
    private final ILookupStrategy.IFinder<K> finder;

    /**
     * The header is read first because it holds the strategies and the section ids that the finder
     * and both fetchers are built from.
     */
    public GenericMTableData(ISerializer<K> keySerializer, ISerializer<R> recSerializer, final ICifSectionReader reader) throws IOException {
        this.header = loadHeader(reader);
        this.finder = header.lookupStrategy.createFinder(keySerializer, getSectionBuffer(reader, header.lookupSectionId));
        this.idxFetcher = header.dataStrategy.createFetcher(keySerializer, GenericMTableData.IDXARRSER, getSectionBuffer(reader, header.idxSectionId));
        this.fetcher = header.dataStrategy.createFetcher(NULLSER, recSerializer, getSectionBuffer(reader, header.dataSectionId));
    }

    /**
     * Bit flags: 1 when the data fetcher is memory mapped, 2 when the finder is, so both give 3;
     * the index fetcher is not counted.
     */
    public int getMemoryMappingLevel() {
        int out = 0;
        if (fetcher.isMemoryMapped()) {
            out += 1;
        }
        if (finder.isMemoryMapped()) {
            out += 2;
        }
        return out;
    }

    public GenericMTableData.LookupInstance<K, R> createInstance() {
        return new GenericMTableData.LookupInstance<K, R>(fetcher, idxFetcher, finder);
    }

    public static class LookupInstance<K, R> implements ILookupInstance<K, R, Object[]> {

        private final IDataStrategy.IFetcherInstance<Object, R> fetcherInstance;
        private final IDataStrategy.IFetcherInstance<K, int[]> idxFetcherInstance;
        private final ILookupStrategy.IFinderInstance<K> finderInstance;

        private LookupInstance(IDataStrategy.IFetcher<Object, R> fetcher,
                               IDataStrategy.IFetcher<K, int[]> idxFetcher,
                               ILookupStrategy.IFinder<K> finder) {
            this.fetcherInstance = fetcher.createInstance();
            this.idxFetcherInstance = idxFetcher.createInstance();
            this.finderInstance = finder.createInstance();
        }

        public ISeekInfo<K, R> seek(int index) throws IOException {
            return null;
        }

        public ISeekInfo<K, R> seek(K key) throws IOException {
            return null;
        }

        public ListIterator<Object[]> getIterator(final int pos) throws IOException {
            return fetcherInstance.getListIterator(pos);
        }

        public MatchingValueGenerator getMatchingValueGenerator() {
            return new MatchingValueGeneratorConfig().newInstance();
        }

        public int findApproximative(K key, int maxErrors, boolean allowShift, IStringLookupFinder.IClient client) throws IOException {
            return 0;
        }

        /**
         * Tries to get indexes.
         *
         * @param key     - key which we are looking for
         * @param limit   - when the lookup array size reaches this limit we discard this key and found indexes; negative means no limit
         * @param indexes - found indexes
         * @return true when the indexes of the key have been added
         * @throws IOException
         */
        public boolean populateIndexes(K key, int limit, Collection<Integer> indexes) throws IOException {
            // -1 means the key is not in the lookup section; otherwise this is the position of the
            // key's entry in the index section.
            final int index = finderInstance.find(key);
            boolean out = false;
            if (index != -1) {
                final ISeekInfo<K, int[]> seekInfo = idxFetcherInstance.seek(key, index);
                if (seekInfo != null) {
                    Object[] recs = seekInfo.getRecords();
                    // The builder stores each key's indexes as a single-element record, so the
                    // int[] is always at position 0.
                    final int[] idxs = (int[]) recs[0];
                    // A key whose index count equals or exceeds a non-negative limit adds nothing
                    // and returns false. With limit 3, a key with 3 indexes is rejected and one
                    // with 2 is added.
                    if (limit < 0 || idxs.length < limit) {
                        for (int idx : (int[]) recs[0]) {
                            indexes.add(idx);
                        }
                        out = true;
                    }
                }
            }
            return out;
        }

        public Collection<Integer> getIndexes(K[] keys) throws IOException {
            // A set, so a record reached through several keys appears only once; limit -1 means no
            // key is skipped.
            Collection<Integer> out = new HashSet<Integer>(keys.length);
            for (K key : keys) {
                populateIndexes(key, -1, out);
            }
            return out;
        }

        public Object[] getRecords(Collection<Integer> indexes) throws IOException {
            int[] out = new int[indexes.size()];
            int i = 0;
            for (Integer idx : indexes) {
                out[i++] = idx;
            }
            // Sorting makes records come back in ascending index order, whatever the key order or
            // set iteration order was.
            Arrays.sort(out);
            return getRecords(out);
        }

        public Object[] getRecords(int[] indexes) throws IOException {
            Object[] out = new Object[indexes.length];
            for (int i = 0; i < indexes.length; i++) {
                final ISeekInfo<Object, R> seekInfo = fetcherInstance.seek(indexes[i]);
                // Only the first record of each data entry is put in the result, one slot per
                // requested index.
                final R[] recs = seekInfo.getRecords();
                out[i] = recs[0];
            }
            return out;
        }

        public Object[] getRecords(K[] keys) throws IOException {
            return getRecords(getIndexes(keys));
        }
    }

    public Header<K, R> getHeader() {
        return header;
    }

    private static IBuffer getSectionBuffer(ICifSectionReader reader, int id) {
        return reader.getSection(id).getReadStorage();
    }

    @SuppressWarnings("unchecked")
    private static <K, R> Header<K, R> loadHeader(ICifSectionReader reader) throws IOException {
        // Exactly one type-0 section is accepted; none or several throw IllegalStateException.
        final ICifSection[] sections = reader.getSectionsOfType(0);
        if (sections.length != 1) {
            throw new IllegalStateException("strange number of lookup header sections: " + sections.length);
        }
        final InputStream is = new BufferInputStream(sections[0].getReadStorage());
        Header<K, R> header = new Header<K, R>(is);
        is.close();
        return header;
    }

    public static class Header<K, R> {

        private final IDataStrategy dataStrategy;
        private final ILookupStrategy<K> lookupStrategy;

        private final int dataSectionId;
        private final int idxSectionId;
        private final int lookupSectionId;
        private final int numKeys;
        private final int numRecords;

        Header(IDataStrategy<K, R> dataStrategy,
               ILookupStrategy<K> lookupStrategy,
               int dataSectionId,
               int idxSectionId,
               int lookupSectionId,
               int numKeys,
               int numRecords) {
            this.dataStrategy = dataStrategy;
            this.lookupStrategy = lookupStrategy;
            this.dataSectionId = dataSectionId;
            this.idxSectionId = idxSectionId;
            this.lookupSectionId = lookupSectionId;
            this.numKeys = numKeys;
            this.numRecords = numRecords;
        }

        /**
         * Reads fields in the same order save writes them: strategy ids as strings, then the
         * section ids and counts as longs that are narrowed back to int.
         */
        private Header(final InputStream is) throws IOException {
            dataStrategy = StrategyUtil.getDataStrategy(Serialize.deserializeString(is));
            lookupStrategy = StrategyUtil.getLookupStrategy(Serialize.deserializeString(is));
            dataSectionId = (int) Serialize.deserializeLong(is);
            idxSectionId = (int) Serialize.deserializeLong(is);
            lookupSectionId = (int) Serialize.deserializeLong(is);
            numKeys = (int) Serialize.deserializeLong(is);
            numRecords = (int) Serialize.deserializeLong(is);
        }

        /**
         * Strategies are stored by id so that StrategyUtil can resolve them again when the table
         * is loaded.
         */
        void save(OutputStream os) throws IOException {
            Serialize.serializeString(dataStrategy.getId(), os);
            Serialize.serializeString(lookupStrategy.getId(), os);
            Serialize.serializeLong(dataSectionId, os);
            Serialize.serializeLong(idxSectionId, os);
            Serialize.serializeLong(lookupSectionId, os);
            Serialize.serializeLong(numKeys, os);
            Serialize.serializeLong(numRecords, os);
        }

        public int getNumKeys() {
            return numKeys;
        }

        public int getNumRecords() {
            return numRecords;
        }
    }


}
