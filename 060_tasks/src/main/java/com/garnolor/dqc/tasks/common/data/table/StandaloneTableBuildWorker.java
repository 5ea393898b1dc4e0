/*
 * Builds a lookup table file from unsorted key and record pairs. addEntry spools each pair,
 * together with the key as adjusted by the table builder, into a sorting store ordered by the
 * adjusted key. build then reads the store back in that order and passes each run of entries with
 * equal adjusted keys to the table builder as one entry, carrying the run's original keys and
 * records. All addEntry calls come before build; metadata, finish and dispose are handed on to the
 * table builder.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.model.elements.data.ColumnSerializerFactory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * Builder of CIF file with lookup table data
 */
public class StandaloneTableBuildWorker {
    private final Comparator<Object> keyComparator;
    private final IObjectStore sorter;
    private final StandaloneTableBuilder builder;
    private boolean disposed = false;

    public StandaloneTableBuildWorker(File file, RuntimeDataType keyType, IRecordFormat fmt, boolean allowHL, boolean allowSL, boolean bidirSL,
                                      boolean allowML, MatchingValueGeneratorConfig mvgc, IPerformanceSettings ps, ITemporaryFileProvider tfp) throws IOException {
        // Same as the full constructor, with compression off.
        this(file, keyType, fmt, allowHL, allowSL, bidirSL, allowML, mvgc, false, ps, tfp);
    }

    public StandaloneTableBuildWorker(File file, RuntimeDataType keyType, IRecordFormat fmt, boolean allowHL, boolean allowSL, boolean bidirSL,
                                      boolean allowML, MatchingValueGeneratorConfig mvgc, boolean compress, IPerformanceSettings ps, ITemporaryFileProvider tfp) throws IOException {
        keyComparator = ComparableComparator.INSTANCE;
        // Entries are ordered by adjusted key only; the key type's serializer writes both the
        // adjusted and the original key, so both must be of that type.
        sorter = new SortingObjectStore(10000, 16, new EntryComparator(keyComparator), new EntrySerializer(ColumnSerializerFactory.getSerializer(keyType), fmt.serializer()), ps, tfp);
        builder = new StandaloneTableBuilder(file, keyType, fmt, allowHL, allowSL, bidirSL, allowML, mvgc, compress, ps, tfp);
    }

    public void addEntry(Object key, IRecord rec) throws IOException {
        AssertUtil.assertNotNull(key, "key must not be null");
        AssertUtil.assertNotNull(rec, "record must not be empty");
        // Sorting and grouping use the adjusted key; the original key is kept so that the builder
        // still receives it.
        sorter.write(new Entry(builder.adjustKey(key), key, rec));
    }

    public void build() throws IOException {
        sorter.rewind();
        Entry last = null, entry;
        final Collection<IRecord> recs = new ArrayList<>();
        final Collection<Object> keys = new ArrayList<>();
        while (true) {
            entry = (Entry) sorter.read();
            // Trace for sorted adjusted keys A, A, B: the second A joins the open group, B flushes
            // [A, A] and starts a new group, and the final null flushes [B] and stops. With an
            // empty store the first read is null, and nothing is added.
            if (last != null && entry != null && keyComparator.compare(entry.key, last.key) == 0) {
                // same key as the previous entry, keep collecting
            } else {
                if (last != null) {
                    builder.addEntry(last.key, keys.toArray(new Object[keys.size()]), recs.toArray(new IRecord[recs.size()]));
                    recs.clear();
                    keys.clear();
                }
                if (entry == null) {
                    break;
                }
                last = entry;
            }
            // Reached for the first entry of a new group and for each equal entry after it, so
            // every entry lands in exactly one group.
            recs.add(entry.rec);
            keys.add(entry.rkey);
        }
        sorter.reset();
    }

    public void appendMetadata(Metadata metadata) {
        builder.appendMetadata(metadata);
    }

    public void appendAppMetadata(Metadata metadata) {
        builder.appendAppMetadata(metadata);
    }

    public void finish() throws IOException {
        builder.finish();
    }

    public void dispose() throws IOException {
        // The flag is set only after both closes succeed, so later calls do nothing, while a
        // failure leaves dispose callable again.
        if (!disposed) {
            sorter.close();
            builder.dispose();
            disposed = true;
        }
    }

    private static class Entry {
        /**
         * Adjusted key from the table builder, used for sorting and grouping; rkey is the key as
         * it was passed to addEntry.
         */
        private final Object key;
        private final Object rkey;
        private final IRecord rec;

        private Entry(Object key, Object rkey, IRecord rec) {
            this.key = key;
            this.rkey = rkey;
            this.rec = rec;
        }
    }

    private static class EntryComparator implements Comparator<Entry> {

        private final Comparator<Object> keyComparator;

        private EntryComparator(Comparator<Object> keyComparator) {
            this.keyComparator = keyComparator;
        }

        public int compare(Entry e1, Entry e2) {
            return keyComparator.compare(e1.key, e2.key);
        }

    }


    private static class EntrySerializer implements ISerializer<Entry> {

        private final ISerializer<Object> keySerializer;
        private final ISerializer<IRecord> recSerializer;

        private EntrySerializer(ISerializer<Object> keySerializer, ISerializer<IRecord> recSerializer) {
            this.keySerializer = keySerializer;
            this.recSerializer = recSerializer;
        }

        public void serialize(Entry e, OutputStream output) throws IOException {
            // Field order here must match deserialize: adjusted key, original key, record.
            keySerializer.serialize(e.key, output);
            keySerializer.serialize(e.rkey, output);
            recSerializer.serialize(e.rec, output);
        }

        public Entry deserialize(InputStream input) throws IOException {
            final Object key = keySerializer.deserialize(input);
            final Object rkey = keySerializer.deserialize(input);
            final IRecord rec = recSerializer.deserialize(input);
            return new Entry(key, rkey, rec);
        }

    }

}
