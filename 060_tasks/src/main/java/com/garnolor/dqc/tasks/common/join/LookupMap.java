/*
 * Builds a disk-backed multimap from keys to lists of records and answers lookups against it. The
 * lifecycle runs in order: open, then add for each record, then finish, then get calls through
 * getters, then close. Records are buffered in a key grouper. finish reads them back in key groups
 * and writes each group through the data strategy into one temporary file. It writes a
 * key-to-group-index table through the lookup strategy into a second temporary file, and both
 * files are then mapped as buffers. Getters share those buffers, and each getter holds its own
 * finder and fetcher instances.
 */
package com.garnolor.dqc.tasks.common.join;

import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.data.grouping.IKeyGrouper;
import com.garnolor.dqc.io.data.grouping.IndexSortingKeyGrouper;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.MbbBuffer;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.tasks.common.data.table.DataStrategyFlexDir;
import com.garnolor.dqc.tasks.common.data.table.IDataStrategy;
import com.garnolor.dqc.tasks.common.data.table.ILookupStrategy;
import com.garnolor.dqc.tasks.common.data.table.ISeekInfo;
import com.garnolor.dqc.tasks.common.data.table.MPHashLookupStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

public class LookupMap<K,  D> implements IJoinerMap<K,  D> {

    private final ILookupStrategy<K> lookupStrategy = MPHashLookupStrategy.INSTANCE;
    private final IDataStrategy<K, D> dataStrategy = DataStrategyFlexDir.INSTANCE;

    private final Comparator<K> keyComparator;
    private final ISerializer<K> keySerializer;
    private final ISerializer<D> dataSerializer;
    private final IPerformanceSettings ps;
    private final ITemporaryFileProvider tfp;
    private final ITemporaryFile lookupFile;
    private final ITemporaryFile dataFile;
    /**
     * Created only in open, so add and finish require open to have run first.
     */
    private IKeyGrouper<K,  Object, D> grouper;

    /**
     * When true, the mapped buffers are opened on the first get instead of at the end of finish.
     */
    private final boolean lazyReopen;
    private final boolean compress;

    /**
     * Assigned at the end of finish, so getters and close depend on finish having completed.
     */
    private LookupMap<K, D>.LookupOpenStrategy los;

    public LookupMap(Comparator<K> keyComparator,
                     ISerializer<K> keySerializer,
                     ISerializer<D> dataSerializer,
                     IPerformanceSettings ps,
                     ITemporaryFileProvider tfp) throws IOException {

        lazyReopen = ps.getRuntimeProperties().getBooleanProperty("hashJoin.lazyReopen", false);
        compress = ps.getRuntimeProperties().getBooleanProperty("hashJoin.compress", false);

        this.keyComparator = keyComparator;
        this.keySerializer = keySerializer;
        this.dataSerializer = dataSerializer;
        this.ps = ps;
        this.tfp = tfp;
        // Both files exist from construction on but stay unwritten until finish fills them.
        lookupFile = tfp.createTemporaryFile();
        dataFile = tfp.createTemporaryFile();
    }

    @Override
    public void open() throws Exception {
        grouper = new IndexSortingKeyGrouper<>(10_000,
                16,
                this.keyComparator, null,
                this.keySerializer, null,
                this.dataSerializer, ps, tfp);
    }

    @Override
    public void add(K key, D data) throws IOException {
        grouper.write(key, null, data);
    }

    @Override
    public void finish() throws IOException {
        IRWStorage dataBuildStorage = new RafStorage(dataFile.getFile());
        dataBuildStorage.open();
        // Truncating to zero discards any earlier content, so the file holds only what this build
        // writes.
        dataBuildStorage.setSize(0);
        ILookupStrategy.IBuilder<K> lookupBuilder = lookupStrategy.createBuilder(keySerializer, ps, tfp);
        IDataStrategy.IBuilder<K, D> dataBuilder = dataStrategy.createBuilder(keySerializer, dataSerializer, compress, dataBuildStorage, tfp);

        // The loop below treats a change of key as the end of a group, so it relies on the grouper
        // returning equal keys one after another.
        grouper.rewind();
        K lastKey = null;
        // One-element arrays serve as out-parameters that read fills with the current record's
        // keys.
        K[] grpKeyA = (K[]) new Object[1];
        Object[] ordKeyA = new Object[1];
        Collection<D> rows = new ArrayList<>();
        // Numbers groups 0, 1, 2 in read order; the same number goes to both builders, linking a
        // key's lookup entry to its data entry.
        int index = 0;
        D data;
        while ((data = grouper.read(grpKeyA, ordKeyA)) != null) {
            // For reads with keys A, A, B, the change from A to B emits addRows(0, A, [a1, a2]),
            // and the flush after the loop emits addRows(1, B, [b1]).
            if (lastKey == null || keyComparator.compare(lastKey, grpKeyA[0]) != 0) {
                if (lastKey != null) {
                    addRows(index++, lastKey, rows, lookupBuilder, dataBuilder);
                }
                lastKey = grpKeyA[0];
            }
            rows.add(data);
        }
        // Flushes the last open group; when nothing was added, lastKey stays null and neither
        // builder receives an entry.
        if (lastKey != null) {
            addRows(index++, lastKey, rows, lookupBuilder, dataBuilder);
        }
        grouper.reset();

        dataBuilder.finish();
        dataBuilder.dispose();
        // The data file is finished and closed here, before the buffers over it are created at the
        // end of the method.
        dataBuildStorage.close();

        IRWStorage lookupBuildStorage = new RafStorage(lookupFile.getFile());
        lookupBuildStorage.open();
        lookupBuildStorage.setSize(0);
        // The lookup structure is built only once every key has been added, because the whole key
        // set is known only after the read loop.
        lookupBuilder.build(lookupBuildStorage);
        lookupBuilder.dispose();
        lookupBuildStorage.close();

        los = new LookupMap.LookupOpenStrategy(new MbbBuffer(dataFile.getFile()), new MbbBuffer(lookupFile.getFile()));
    }

    @Override
    public IJoinerMapGetter<K, D> createGetter() {
        return new LookupMap.TheGetter();
    }

    /**
     * Copies the group into an array before clearing it, so the caller's single rows collection
     * can be reused for the next group.
     */
    private void addRows(int index, K key, Collection<D> rows, ILookupStrategy.IBuilder<K> lookupBuilder, IDataStrategy.IBuilder<K, D> dataBuilder) throws IOException {
        dataBuilder.addEntry(key, rows.toArray((D[]) new Object[rows.size()]));
        lookupBuilder.addKey(key, index);
        rows.clear();
    }

    @Override
    public void close() throws IOException {
        // Releases the mapped buffers before the grouper; los is only set once finish has run.
        los.close();
        grouper.close();
    }

    /**
     * Synchronized so concurrent first calls from different getters open the shared buffers only
     * once; each getter still receives its own finder and fetcher instances.
     */
    private synchronized void initGetter(LookupMap<K, D>.TheGetter getter) throws IOException {
        los.open();
        getter.fetcherInstance = los.fetcher.createInstance();
        getter.finderInstance = los.finder.createInstance();
    }

    private class LookupOpenStrategy {

        private final IBufferBase data;
        private final IBufferBase lookup;

        private IDataStrategy.IFetcher<K, D> fetcher = null;
        private ILookupStrategy.IFinder<K> finder = null;

        private LookupOpenStrategy(IBufferBase data, IBufferBase lookup) throws IOException {
            this.data = data;
            this.lookup = lookup;
            if (!LookupMap.this.lazyReopen) {
                open();
            }
        }

        /**
         * A non-null fetcher marks the buffers as already open, so repeated calls, eager or lazy,
         * do nothing.
         */
        private void open() throws IOException {
            if (fetcher != null) {
                return;
            }
            data.open();
            lookup.open();
            fetcher = LookupMap.this.dataStrategy.createFetcher(LookupMap.this.keySerializer, LookupMap.this.dataSerializer, data);
            finder = LookupMap.this.lookupStrategy.createFinder(LookupMap.this.keySerializer, lookup);
        }

        /**
         * Clears fetcher and finder before closing the buffers, so a later open would reopen them.
         */
        private void close() throws IOException {
            if (fetcher == null) {
                return;
            }
            fetcher = null;
            finder = null;
            data.close();
            lookup.close();
        }
    }

    private class TheGetter implements IJoinerMap.IJoinerMapGetter<K, D> {

        private ILookupStrategy.IFinderInstance<K> finderInstance = null;
        private IDataStrategy.IFetcherInstance<K, D> fetcherInstance = null;
        private boolean needInit = true;

        /**
         * Initialises itself on the first call, which opens the shared buffers when lazyReopen
         * deferred that.
         */
        public D[] get(K key) throws Exception {
            if (needInit) {
                LookupMap.this.initGetter(this);
                needInit = false;
            }
            // A result of -1 means the key is absent; any other value is the group index assigned
            // in finish.
            int index = finderInstance.find(key);
            if (index == -1) {
                return null;
            } else {
                ISeekInfo<K, D> si = fetcherInstance.seek(key, index);
                // A null seek result is also returned as null, the same result as a missing key.
                if (si == null) {
                    return null;
                }
                return si.getRecords();
            }
        }
    }
}
