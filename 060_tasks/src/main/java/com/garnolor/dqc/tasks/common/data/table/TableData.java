/*
 * Opens a stored lookup table from a buffer, reads its header and hands out lookup instances that
 * return TableRecord objects. The constructor parses the CIF container and loads the header from
 * the single header section. It builds the key and record serializers from that header. For string
 * keys it also creates a matching value generator, and when the header's ML flag is set it reads
 * each record's original string key too. createInstance wraps the generic lookup in one of three
 * layers: plain record conversion, string keys rewritten to matching values, or that rewriting
 * plus filtering down to the records whose original key is nearest the search text.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.StringDistanceFunctions;
import com.garnolor.dqc.io.ciffile.CifFile;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.ciffile.ICifSectionReader;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.model.elements.data.ColumnSerializerFactory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.RecordLegacySerializer;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

public class TableData {
    private final TableHeader header;
    private final GenericTableData<Object, TableRecord> data;
    /**
     * Null for non-string keys; createInstance uses that null to pick the plain LookupInstance.
     */
    private final MatchingValueGenerator mvg;
    /**
     * True only for string keys whose header allows ML. Each stored record is then preceded by its
     * original key string, and lookups go through best-match filtering.
     */
    private final boolean realKey;

    /**
     * The header is read first because both serializers and the matching generator depend on its
     * key type and record format. The same section reader is then handed to GenericTableData.
     * Throws IOException when the header section count is not exactly one.
     */
    public TableData(IBuffer buffer) throws IOException {
        ICifSectionReader cifReader = new CifFile(buffer);
        this.header = getHeader(cifReader);
        ISerializer<Object> keySerializer = ColumnSerializerFactory.getLegacySerializer(header.getKeyType());
        // The raw cast lets the record serializer be typed as ISerializer<IRecord>;
        // TableRecord.Serializer then wraps it with the optional original key.
        ISerializer<IRecord> recSerializer = (ISerializer) new RecordLegacySerializer(header.getRecordFormat());
        boolean urk = false;
        // Only string keys get a matching value generator; for other key types urk stays false, so
        // the ML flag has no effect.
        if (header.getKeyType().isString()) {
            mvg = header.getMvgc().newInstance();
            urk = header.isAllowML();
        } else {
            mvg = null;
        }
        realKey = urk;
        // The same urk flag drives both reading the original keys here and the best-match choice
        // in createInstance, since edit distances are computed from those original keys.
        data = new GenericTableData<>(keySerializer, new TableRecord.Serializer(recSerializer, urk), cifReader);
    }

    public TableHeader getHeader() {
        return header;
    }

    public GenericTableData<Object, TableRecord> getData() {
        return data;
    }

    public boolean isRealKey() {
        return realKey;
    }

    /**
     * Each call builds a new instance with its own reusable seek and client wrappers. Every seek
     * on one instance returns the same SeekInfo object refilled, so a result held from an earlier
     * seek changes after the next one.
     */
    public ILookupInstance<Object, TableRecord, TableRecord> createInstance() {
        if (mvg == null) {
            return new LookupInstance(data.createInstance());
        } else {
            if (realKey) {
                return new LookupInstanceMatchingBest(data.createInstance(), mvg);
            } else {
                return new LookupInstanceString(data.createInstance(), mvg);
            }
        }
    }

    /**
     * Reads only the header of a stored table, without building serializers or the data view.
     */
    public static TableHeader getHeader(IBuffer buffer) throws IOException {
        ICifSectionReader cifReader = new CifFile(buffer);
        return getHeader(cifReader);
    }

    /**
     * Zero or several header sections raise IOException with the count in the message.
     */
    private static TableHeader getHeader(ICifSectionReader cifReader) throws IOException {
        // section type 16 holds the lookup header
        ICifSection[] secs = cifReader.getSectionsOfType(16);
        if (secs.length != 1)
            throw new IOException("strange number of lookup header sections: " + secs.length);
        IBuffer st = secs[0].getReadStorage();
        InputStream is = new BufferInputStream(st);
        TableHeader header = TableHeader.load(is);
        is.close();
        return header;
    }

    /**
     * Adapts the generic lookup, whose records arrive as Object[], to TableRecord results with
     * each record's lookup key filled in. Used as is for non-string keys, where
     * getMatchingValueGenerator returns null.
     */
    private static class LookupInstance implements ILookupInstance<Object, TableRecord, TableRecord> {
        /**
         * Single reused wrappers: each seek and findApproximative call rebinds them instead of
         * allocating, so their contents are only valid until the next call on this instance.
         */
        private final SeekInfo currentSI = new SeekInfo();
        private final ClientWrap currentCW = new ClientWrap();
        private final ILookupInstance<Object, TableRecord, Object[]> delegate;

        private LookupInstance(ILookupInstance<Object, TableRecord, Object[]> delegate) {
            this.delegate = delegate;
        }

        /**
         * Index seeks are never key-adjusted, also in the string subclasses, because those
         * override only the key overload.
         */
        public ISeekInfo<Object, TableRecord> seek(int index) throws IOException {
            return currentSI.setCurrent(delegate.seek(index));
        }

        public ISeekInfo<Object, TableRecord> seek(Object key) throws IOException {
            return currentSI.setCurrent(delegate.seek(key));
        }

        /**
         * The caller's client is wrapped so that each accept callback receives records converted
         * to TableRecord with the key set.
         */
        public int findApproximative(Object key, int maxErrors, boolean allowShift, IStringLookupFinder.IClient client) throws IOException {
            return delegate.findApproximative(key, maxErrors, allowShift, currentCW.setCurrent(client));
        }

        /**
         * The delegate iterator yields key/record pairs; TableRecordIterator unpacks them.
         */
        public ListIterator<TableRecord> getIterator(int pos) throws IOException {
            return new TableRecordIterator(delegate.getIterator(pos));
        }

        public MatchingValueGenerator getMatchingValueGenerator() {
            return null;
        }

        /**
         * Casts each raw entry to TableRecord and stamps the given key on the record object
         * itself. A null array stays null, and an empty one gives an empty array.
         */
        private static TableRecord[] convertRecords(Object key, Object[] records) {
            if (records != null) {
                TableRecord[] out = new TableRecord[records.length];
                for (int i = 0; i < records.length; i++)
                    (out[i] = (TableRecord) records[i]).setKey(key);
                return out;
            } else
                return null;
        }

        private static class SeekInfo implements ISeekInfo<Object, TableRecord> {
            private ISeekInfo<Object, TableRecord> current;
            private TableRecord[] records = null;

            /**
             * Clearing the cache is required because this object is reused; otherwise getRecords
             * would return the previous seek's records.
             */
            private ISeekInfo<Object, TableRecord> setCurrent(ISeekInfo<Object, TableRecord> current) {
                this.current = current;
                this.records = null;
                return this;
            }

            public int getIndex() {
                return current.getIndex();
            }

            public Object getKey() {
                return current.getKey();
            }

            /**
             * Converts once per seek and caches, so later calls return the same array.
             */
            public TableRecord[] getRecords() throws IOException {
                if (records == null)
                    records = convertRecords(current.getKey(), current.getRecords());
                return records;
            }

            /**
             * Unlike getRecords nothing is cached here; each call wraps a new delegate iterator.
             */
            public Iterator<TableRecord> getRecordIterator() throws IOException {
                return new SeekIterator(current.getRecordIterator());
            }

            public int getRecordsCount() {
                return current.getRecordsCount();
            }

            private class SeekIterator implements Iterator<TableRecord> {
                private final Iterator<TableRecord> delegate;

                private SeekIterator(Iterator<TableRecord> delegate) {
                    this.delegate = delegate;
                }

                public boolean hasNext() {
                    return delegate.hasNext();
                }

                /**
                 * The key is read from the enclosing SeekInfo's current result. Iterating after a
                 * later seek on the same instance therefore stamps the newer key.
                 */
                public TableRecord next() {
                    TableRecord tr = delegate.next();
                    if (tr != null)
                        tr.setKey(current.getKey());
                    return tr;
                }

                public void remove() {
                    throw new IllegalStateException("not implemented");
                }
            }
        }

        private static class ClientWrap implements IStringLookupFinder.IClient {
            private IStringLookupFinder.IClient current;

            private IStringLookupFinder.IClient setCurrent(IStringLookupFinder.IClient current) {
                this.current = current;
                return this;
            }

            /**
             * With no client bound, every callback just returns false.
             */
            public boolean accept(Object search, int index, Object key, Object[] records, int errors) {
                if (current == null)
                    return false;
                return current.accept(search, index, key, convertRecords(key, records), errors);
            }

            public boolean wildcard(Object search, int position) {
                if (current == null)
                    return false;
                return current.wildcard(search, position);
            }
        }
    }

    /**
     * Used for string keys without ML. Search keys are rewritten by the matching value generator
     * before lookup, so the table is searched by matching value rather than by the raw text.
     */
    private static class LookupInstanceString extends LookupInstance {
        private final MatchingValueGenerator mvg;

        private LookupInstanceString(ILookupInstance<Object, TableRecord, Object[]> delegate, MatchingValueGenerator mvg) {
            super(delegate);
            this.mvg = mvg;
        }

        public ISeekInfo<Object, TableRecord> seek(Object key) throws IOException {
            return super.seek(adjustKey(key));
        }

        public int findApproximative(Object key, int maxErrors, boolean allowShift, IStringLookupFinder.IClient client) throws IOException {
            return super.findApproximative(adjustKey(key), maxErrors, allowShift, client);
        }

        /**
         * Throws ClassCastException for a non-String key.
         */
        private String adjustKey(Object key) {
            return mvg.constructMatchingValue((String) key);
        }

        public MatchingValueGenerator getMatchingValueGenerator() {
            return mvg;
        }
    }

    /**
     * Used for string keys with ML. After the matching-value lookup, it keeps only the records
     * whose stored original key is closest to the raw search text by relative edit distance.
     */
    private static class LookupInstanceMatchingBest extends LookupInstanceString {
        private final SeekInfoMatchingBest matchingSI = new SeekInfoMatchingBest();
        private final ClientMatchingBest matchingClient = new ClientMatchingBest();

        private LookupInstanceMatchingBest(ILookupInstance<Object, TableRecord, Object[]> delegate, MatchingValueGenerator mvg) {
            super(delegate, mvg);
        }

        /**
         * super.seek rewrites the key, but the raw key is passed on so that distances are measured
         * against the text the caller gave. Empty results are returned unfiltered.
         */
        public ISeekInfo<Object, TableRecord> seek(Object key) throws IOException {
            ISeekInfo<Object, TableRecord> si = super.seek(key);
            if (si.getRecordsCount() < 1)
                return si;
            return matchingSI.setCurrent(si, (String) key);
        }

        /**
         * While the delegate search runs, matchingClient passes exact matches straight through and
         * buffers the rest; flush then replays the best buffered ones. The delegate's own return
         * value is discarded, and the count of client calls is returned instead.
         */
        public int findApproximative(Object key, int maxErrors, boolean allowShift, IStringLookupFinder.IClient client) throws IOException {
            super.findApproximative(key, maxErrors, allowShift, matchingClient.setCurrent(client, (String) key));
            return matchingClient.flush();
        }

        /**
         * Tracks the best relative distance seen since the last reset, for both the seek filter
         * and the approximate-search filter.
         */
        private static class SelectingBase {
            private String currentKey;
            protected double minDiff;

            protected void reset(String key) {
                currentKey = normalize(key);
                minDiff = Double.MAX_VALUE;
            }

            /**
             * Returns 1 if the record is worse than the best so far, -1 if it is strictly better
             * (and records it as the new best), 0 on a tie; the distances are also stored on the
             * record. Example: search "Main St" against original key "Mains St", both lowercased,
             * gives edit distance 1 and relative 1/8 = 0.125. The relative value divides by the
             * record key's length, not the search's.
             */
            protected int compareAndSetDistance(TableRecord tr) {
                String key = tr.getOriginalStringKey();
                int diff = StringDistanceFunctions.editDistance(currentKey, normalize(key));
                // An empty original key counts as fully different and avoids division by zero.
                double rdiff = key.length() == 0 ? 1.0 : (double) diff / key.length();
                tr.setDistance(diff, rdiff);
                if (rdiff > minDiff)
                    return 1;
                if (rdiff < minDiff) {
                    minDiff = rdiff;
                    return -1;
                }
                return 0;
            }
        }

        /**
         * Only case is normalized; whitespace and accents still count as edits.
         */
        private static String normalize(String s) {
            return s.toLowerCase();
        }

        private static class SeekInfoMatchingBest extends SelectingBase implements ISeekInfo<Object, TableRecord> {
            private ISeekInfo<Object, TableRecord> current;
            private final Collection<TableRecord> recs = new ArrayList<>();

            private SeekInfoMatchingBest() {
            }

            /**
             * Rebuilds the best set from the wrapped result. recs is not cleared here, but the
             * first record always beats Double.MAX_VALUE and clears it, so on the non-empty
             * results seek passes in, nothing from the previous seek survives.
             */
            private ISeekInfo<Object, TableRecord> setCurrent(ISeekInfo<Object, TableRecord> current, String key) throws IOException {
                reset(key);
                this.current = current;
                final Iterator<TableRecord> it = current.getRecordIterator();
                while (it.hasNext()) {
                    TableRecord tr = it.next();
                    int c = compareAndSetDistance(tr);
                    if (c > 0)
                        continue;
                    if (c < 0)
                        recs.clear();
                    recs.add(tr);
                }
                return this;
            }

            public int getIndex() {
                return current.getIndex();
            }

            public String getKey() {
                return (String) current.getKey();
            }

            public TableRecord[] getRecords() throws IOException {
                return recs.toArray(new TableRecord[recs.size()]);
            }

            public int getRecordsCount() {
                return recs.size();
            }

            public Iterator<TableRecord> getRecordIterator() throws IOException {
                return recs.iterator();
            }
        }

        /**
         * Sits between the delegate search and the caller's client. It keeps only candidates tied
         * at the best relative distance and defers them until flush.
         */
        private static class ClientMatchingBest extends SelectingBase implements IStringLookupFinder.IClient {
            private final Collection<SelectedEntry> recs = new ArrayList<>();
            private IStringLookupFinder.IClient current;
            /**
             * Number of accept calls made on the caller's client, counting both immediate exact
             * matches and replays in flush.
             */
            private int count;

            private ClientMatchingBest() {
            }

            private IStringLookupFinder.IClient setCurrent(IStringLookupFinder.IClient delegate, String key) {
                this.current = delegate;
                this.count = 0;
                recs.clear();
                reset(key);
                return this;
            }

            /**
             * Replays buffered candidates in arrival order until the client returns true, and
             * count includes that accepting call. After an exact match the buffer stays empty,
             * because the match cleared it and later ties at zero are forwarded at once, so flush
             * then replays nothing.
             */
            private int flush() {
                for (SelectedEntry se : recs) {
                    count++;
                    if (current.accept(se.search, se.index, se.key, se.records, se.errors))
                        break;
                }
                return count;
            }

            /**
             * Records arrive already converted to TableRecord, because LookupInstance's ClientWrap
             * wraps this client. Returning false lets the search continue.
             */
            public boolean accept(Object search, int index, Object key, Object[] records, int errors) {
                if (records.length == 1) {
                    TableRecord tr = (TableRecord) records[0];
                    int c = compareAndSetDistance(tr);
                    if (c > 0)
                        return false;
                    if (c < 0)
                        recs.clear();
                    // Relative distance 0 cannot be beaten, so the match is forwarded at once with
                    // the client's answer.
                    if (minDiff == 0.0) {
                        count++;
                        return current.accept(search, index, key, records, errors);
                    }
                    // Buffered at the current best distance; a later, strictly better candidate
                    // clears it.
                    recs.add(new SelectedEntry((String) search, index, (String) key, records, errors));
                    return false;
                }
                // Several records under one key keep only those tied at the best distance. That
                // best may tighten while scanning, so a better record clears both the local
                // selection and the buffer.
                Collection<TableRecord> sel = new ArrayList<>();
                for (int i = 0; i < records.length; i++) {
                    TableRecord tr = (TableRecord) records[i];
                    int c = compareAndSetDistance(tr);
                    if (c <= 0) {
                        if (c < 0) {
                            recs.clear();
                            sel.clear();
                        }
                        sel.add(tr);
                    }
                }
                if (sel.size() > 0) {
                    // Only the selected subset is forwarded or buffered.
                    records = sel.toArray(new Object[sel.size()]);
                    if (minDiff == 0.0) {
                        count++;
                        return current.accept(search, index, key, records, errors);
                    }
                    recs.add(new SelectedEntry((String) search, index, (String) key, records, errors));
                }
                return false;
            }

            public boolean wildcard(Object search, int position) {
                return current.wildcard(search, position);
            }

            /**
             * Snapshot of one accept call, replayed by flush.
             */
            private static class SelectedEntry {
                private final String search;
                private final int index;
                private final String key;
                private final Object[] records;
                private final int errors;

                public SelectedEntry(String search, int index, String key, Object[] records, int errors) {
                    this.search = search;
                    this.index = index;
                    this.key = key;
                    this.records = records;
                    this.errors = errors;
                }
            }
        }
    }

    /**
     * Presents delegate entries, each an Object[] holding the key at 0 and the record at 1, as
     * TableRecords with the key set. It is read-only, so add, remove and set throw.
     */
    private static class TableRecordIterator implements ListIterator<TableRecord> {
        private final ListIterator<Object[]> delegate;

        private TableRecordIterator(ListIterator<Object[]> delegate) {
            this.delegate = delegate;
        }

        public boolean hasNext() {
            return delegate.hasNext();
        }

        public boolean hasPrevious() {
            return delegate.hasPrevious();
        }

        public TableRecord next() {
            final Object[] kr = delegate.next();
            TableRecord tr = (TableRecord) kr[1];
            tr.setKey(kr[0]);
            return tr;
        }

        public int nextIndex() {
            return delegate.nextIndex();
        }

        public TableRecord previous() {
            final Object[] kr = delegate.previous();
            TableRecord tr = (TableRecord) kr[1];
            tr.setKey(kr[0]);
            return tr;
        }

        public int previousIndex() {
            return delegate.previousIndex();
        }

        public void add(TableRecord o) {
            throw new IllegalStateException("not implemented");
        }

        public void remove() {
            throw new IllegalStateException("not implemented");
        }

        public void set(TableRecord o) {
            throw new IllegalStateException("not implemented");
        }
    }
}
