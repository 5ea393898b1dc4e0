/*
 * Stores reference records in one file as a hashed multi-key lookup table, plus a header section
 * (type 16) that holds the storage info. getBuilder returns either a full builder that rewrites
 * the file, or, when incremental and the file already exists, a builder that merges the stored
 * records with new ones by primary key and then rebuilds the whole file. Finders open the file
 * through the process context's shared data, identified by the file, and each instance they create
 * gets its own lookup instance over that table. getInfo reads only the header section back.
 */
package com.garnolor.dqc.rjoin.runtime;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.ciffile.CifFile;
import com.garnolor.dqc.io.ciffile.CifFileWriter;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.ciffile.ICifSectionReader;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.ciffile.MetadataType;
import com.garnolor.dqc.io.data.grouping.KeyJoiner;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.MbbBuffer;
import com.garnolor.dqc.io.storage.RafBuffer;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.io.stream.StorageOutputStream;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.rjoin.RefStorageInfo;
import com.garnolor.dqc.tasks.common.data.table.DataStrategyFlexDir;
import com.garnolor.dqc.tasks.common.data.table.GenericMTableBuilder;
import com.garnolor.dqc.tasks.common.data.table.GenericMTableData;
import com.garnolor.dqc.tasks.common.data.table.MPHashLookupStrategy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;

/**
 * Lookup implementation of reference storage - the storage is implemented as a lookup table (generic multi-hash table).
 * In incremental mode, new records replace existing records with the same primary key and delete records remove them.
 */
public class LookupRefStorage implements IRefStorage {

    /**
     * When the constructor gets null here, it reads the value from the file's header section, so
     * the file must already exist in that case.
     */
    private final RefStorageInfo rsi;
    /**
     * Built from the storage format and used both for the table values and for both joiner
     * streams.
     */
    private final ISerializer<RefRecord> mrSerializer;
    private final IPerformanceSettings ps;
    private final IProcessContext pc;
    private final ITemporaryFileProvider tfp;
    /**
     * The one file that builders overwrite and finders read.
     */
    private final File file;

    public LookupRefStorage(File file, RefStorageInfo rsi, IPerformanceSettings ps, IProcessContext pc) throws Exception {
        this.file = file;
        if (rsi == null)
            rsi = getInfo(file);
        this.rsi = rsi;
        mrSerializer = new RefRecord.Serializer(rsi.getFormat());
        this.ps = ps;
        this.pc = pc;
        tfp = pc.getFileSystem().getTemporaryFileProvider();
    }
    @Override
    public IRefBuilder getBuilder(boolean incremental) throws IOException {
        // A merge needs an existing file, so if there is no regular file at the path a full build
        // is done instead.
        if (incremental && file.isFile()) {
          return new TheIncrBuilder();
        }

        return new TheBuilder();
    }

    @Override
    public IRefFinder getFinder() throws Exception {
        return new TheFinder();
    }

    @Override
    public void dispose() {
    }

    /**
     * Reads back the storage info that TheBuilder.finish writes into the single type-16 section;
     * the table itself is not loaded.
     */
    public static RefStorageInfo getInfo(File file) throws Exception {
        IBufferBase buffer = new RafBuffer(file);
        try {
            buffer.open();
            CifFile cf = new CifFile(buffer);
            ICifSection[] secs = cf.getSectionsOfType(16);
            // Zero or several header sections mean the file was not written by TheBuilder, so this
            // fails with IllegalStateException.
            if (secs.length != 1)
                throw new IllegalStateException("strange number of lookup header sections: "+secs.length);
            return RefStorageInfo.load(new BufferInputStream(secs[0].getReadStorage()));
        } finally {
            // A close failure is ignored so that it cannot hide an exception thrown inside the try
            // block.
            try {buffer.close();} catch (IOException ex) {}
        }
    }

    /**
     * Reads a column count, then that many name and type string pairs, and adds each pair as a
     * read-write column; the format is locked before it is returned.
     */
    private static IRecordFormat loadFmt(final InputStream is) throws IOException {
        final StandardRecordFormat out = new StandardRecordFormat();
        int n = Serialize.deserializeInt(is);
        for (int i=0; i<n; i++) {
            String name = Serialize.deserializeString(is);
            String type = Serialize.deserializeString(is);
            out.addColumn(new ColumnInfo(DataTypeEnum.parse(type), name, AccessMode.RW));
        }
        out.lock();
        return out;
    }

    /**
     * Joiner stream 0 holds the records already stored and stream 1 holds the new ones, both keyed
     * by primary key, so finish can pick one winner per key.
     */
    private class TheIncrBuilder implements IRefBuilder {
        private final KeyJoiner<String,RefRecord > joiner;

        private TheIncrBuilder() throws IOException {
            joiner = new KeyJoiner<String, RefRecord>(ComparableComparator.INSTANCE, Serialize.STRING, new ISerializer[]{mrSerializer, mrSerializer}, ps, tfp);
            // The whole existing table is copied into stream 0 before any addRecord call.
            loadData();
        }

        private void loadData() throws IOException {
            final TheFinderObject fo = new TheFinderObject(file, mrSerializer);
            @SuppressWarnings("unchecked")
            final GenericMTableData.LookupInstance<String,RefRecord> inst = fo.table.createInstance();
            final ListIterator<Object[]> i = inst.getIterator(0);
            while (i.hasNext()) {
                final Object[] kd = i.next();
                // The second element of each iterator entry is the stored record.
                final RefRecord mr = (RefRecord)kd[1];
                joiner.write(0, mr.getPk(), mr);
            }
            // Closes the mapped buffer on the file before finish reopens the same file for
            // writing.
            fo.dispose();
        }

        @Override
        public void addRecord(RefRecord mr) throws Exception {
            joiner.write(1, mr.getPk(), mr);
        }

        @Override
        public void finish() throws Exception {
            // Switches the joiner from writing to reading groups of records that share a primary
            // key.
            joiner.rewind();
            final TheBuilder builder = new TheBuilder();
            try {
                final String[] keyA = new String[1];
                KeyJoiner.Group<RefRecord>[] grp;
                while ((grp = joiner.nextGroup(keyA)) != null) {
                    // A new record replaces the stored one; a new delete record drops the key.
                    // Example: stored A and B, new "delete A" and C give a table with B and C.
                    // Only the first record of each side is used.
                    if (grp[1].size() > 0) {
                        final RefRecord mr = grp[1].next();
                        if (!mr.isDelete())
                            builder.addRecord(mr);
                    } else {
                        builder.addRecord(grp[0].next());
                    }
                }
                joiner.reset();
                builder.finish();
            } finally {
                // Runs even when merging or writing fails, so the table builder's resources are
                // always released.
                builder.dispose();
            }
        }

        @Override
        public void dispose() throws Exception {
            // finish does not close the joiner, so dispose must still be called after finish.
            joiner.close();
        }
    }

    /**
     * Writes the table from scratch into the file, which the constructor opens for writing.
     */
    private class TheBuilder implements IRefBuilder {
        private final IRWStorage storage;
        private final CifFileWriter writer;
        private final GenericMTableBuilder<String,RefRecord> builder;

        private TheBuilder() throws IOException {
            storage = new RafStorage(file);
            storage.open();
            writer = new CifFileWriter(storage, "GMTABLE");
            builder = new GenericMTableBuilder<String,RefRecord>(DataStrategyFlexDir.INSTANCE, MPHashLookupStrategy.INSTANCE, ComparableComparator.INSTANCE, Serialize.STRING, mrSerializer, false, writer, ps, tfp);
        }

        @Override
        public void addRecord(RefRecord mr) throws IOException {
            // Delete records carry no data to look up, so a full build drops them.
            if (mr.isDelete())
                return;
            // Each record is entered under all of its keys, so a finder lookup on any one of them
            // can return it.
            builder.addRecordEntry(mr.getKeys(), new RefRecord[]{mr});
        }

        @Override
        public void finish() throws Exception {
            // The table is written first and the header section is appended after it; getInfo and
            // the constructor read that header back.
            builder.finish();
            final ICifSection headerSection = writer.appendSection(16);
            final IRWStorage headerStorage = headerSection.getWriteStorage();
            headerStorage.open();
            rsi.save(new StorageOutputStream(headerStorage));
            headerStorage.close();

            final Metadata meta = writer.getMetadata().getAppMetadata();
            meta.setMetadata("SIGNATURE", MetadataType.SSTRING, "GMTABLE");
            meta.setMetadata("RECORDS", MetadataType.INTEGER, new Integer(builder.getNumRecs()));
            meta.setMetadata("KEYS", MetadataType.INTEGER, new Integer(builder.getNumKeys()));
            // Flushing before the storage is closed writes the sections and metadata into the
            // file.
            writer.flush();
            storage.close();
        }

        @Override
        public void dispose() {
            // Only the table builder is released here; the storage is closed by finish.
            try {
                builder.dispose();
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Holds the memory-mapped file and the table read from it; it is the shared data object and
     * returns itself as its data.
     */
    private static class TheFinderObject implements ISharedDataCreator.ISharedDataCreatorObject {
        private final IBufferBase buffer;

        private final GenericMTableData<String,RefRecord> table;

        protected TheFinderObject(final File file, final ISerializer<RefRecord> mrSerializer) throws IOException {
            buffer = new MbbBuffer(file);
            buffer.open();
            final ICifSectionReader reader = new CifFile(buffer);
            table = new GenericMTableData<String, RefRecord>(Serialize.STRING, mrSerializer, reader);
        }

        @Override
        public TheFinderObject getData() {
            return this;
        }

        /**
         * After this the table cannot be read, because its buffer is closed.
         */
        protected void dispose() throws IOException {
            buffer.close();
        }
    }

    private class TheFinder implements IRefFinder {
        private final IDataHandle handle;

        private TheFinder() throws Exception {
            // The shared data is identified by the file; createData opens the file and the
            // creator's dispose closes it again.
            handle = pc.getSharedData(new ISharedDataCreator() {
                @Override
                public Map getParameters() {
                    return Collections.singletonMap("FILE", file);
                }

                @Override
                public Object getId() {
                    return file;
                }

                @Override
                public void dispose(ISharedDataCreatorObject data) throws Exception {
                    ((TheFinderObject)data).dispose();
                }

                @Override
                public ISharedDataCreatorObject createData() throws Exception {
                    return new TheFinderObject(file, mrSerializer);
                }
            });
        }

        @Override
        public IRefFinderInstance createInstances() throws Exception {
            // Each call makes a new lookup instance over the one shared table.
            final TheFinderObject obj = (TheFinderObject) handle.getData();
            @SuppressWarnings("unchecked")
            final GenericMTableData.LookupInstance<String,RefRecord> inst = obj.table.createInstance();
            return new IRefFinderInstance() {
                @Override
                public RefRecord[] find(final StorageKey[] keys, final Collection<String> usedKeys) throws Exception {
                    // A set, so a record that several keys reach is returned once. Example: if
                    // keys "x" and "y" both hit index 5, idxs is {5} and one record is returned.
                    final Collection<Integer> idxs = new HashSet<Integer>(keys.length);
                    for (StorageKey rk : keys) {
                        final String key = rk.getValue();
                        // Only keys for which populateIndexes reports true are added to usedKeys
                        // for the caller.
                        if (inst.populateIndexes(key, rk.getLimit(), idxs)) {
                            usedKeys.add(key);
                        }
                    }
                    final Object[] recs = inst.getRecords(idxs);
                    final RefRecord[] out = new RefRecord[recs.length];
                    // getRecords returns Object[], so the elements are copied into a typed array.
                    System.arraycopy(recs, 0, out, 0, recs.length);
                    return out;
                }

                @Override
                public void dispose() throws Exception {
                }
            };
        }

        @Override
        public void dispose() throws Exception {
            // Releases this finder's hold on the shared table.
            handle.dispose();
        }
    }
}
