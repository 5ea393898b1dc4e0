package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.io.data.grouping.IKeyGrouper;
import com.garnolor.dqc.io.data.grouping.KeyGrouper;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.sorting.Frequency;
import com.garnolor.dqc.io.sorting.IFrequency;
import com.garnolor.dqc.io.sorting.Sorter;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.profiling.domain.DomainAnalyseContext;
import com.garnolor.dqc.tasks.profiling.runtime.ProfilingDataChildRuntimeFactory;
import com.garnolor.profiling.api.DataProfilingChildRuntime;
import com.garnolor.profiling.api.GlobalProfilingRuntimeContext;
import com.garnolor.profiling.api.IValueStrategy;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Global context holder for parameters and engines used during profiling calculation.
 * Provides utilities for:
 * <ul>
 *     <li>name/value translators</li>
 *     <li>temporary file cache</li>
 *     <li>local settings</li>
 *     <li>runtime engine runtime parameters</li>
 *     <li>memory manager</li>
 *     <li>drill down support</li>
 * </ul>
 *
 */
public class GlobalRuntimeContext {

    /**
     * One factory per context; every call to createChildProcesses goes through it with this
     * context.
     */
    private final ProfilingDataChildRuntimeFactory childRuntimeFactory = new ProfilingDataChildRuntimeFactory();

    /**
     * Inner (non-static) class so each sorter it creates draws sizes and temporary files from the
     * enclosing context.
     */
    private class SorterProvider<T> implements Frequency.ISorterProvider<T> {
        @Override
        public IObjectStore<Frequency.Item<T>> createSorter(Comparator<Frequency.Item<T>> comparator, ISerializer<Frequency.Item<T>> serializer) {
             return new SparingSorter<>(comparator, serializer, GlobalRuntimeContext.this);
        }
    }

    /**
     * Simple sorter - first sparing and then accurate.
     * @param <T> type of items
     */
    private static class SparingSorter<T> implements IObjectStore<T> {

        /**
         * Write-side buffer: every write lands here and nothing is sorted until rewind.
         */
        private final IObjectStore<T> preStore;
        /**
         * Read-side sorter: reads come only from here, so items written after the last rewind are
         * not visible to read.
         */
        private final IObjectStore<T> revStore;

        /**
         * The pre-store is sized with the sparing array size and byte budget, while the sorter
         * gets the large size for its in-memory array and the sparing size for its runs, merging
         * with a fan-in of 16.
         */
        private SparingSorter(Comparator<T> comparator, ISerializer<T> serializer, GlobalRuntimeContext grc) {
            this.preStore = new ObjectStore<T>(grc.arraySizeDistributor.askSparingSize(), true, serializer,
                    grc.arraySizeDistributor.askSparingBytes(), grc.getTemporaryFileProvider());
            this.revStore = Sorter.<T>createSorter(grc.arraySizeDistributor.askLargeSize(),
                    grc.arraySizeDistributor.askSparingSize(), comparator, serializer, 16, false,
                    grc.getTemporaryFileProvider());
        }

        @Override
        public T read() throws IOException {
            // Returns only items moved over by a previous rewind.
            return revStore.read();
        }

        @Override
        public void write(T obj) throws IOException {
            preStore.write(obj);
        }

        @Override
        public void close() throws IOException {
            preStore.close();
            revStore.close();
        }

        @Override
        public void reset() throws IOException {
            // Both stores are cleared, so reset discards unsorted writes as well as sorted ones.
            preStore.reset();
            revStore.reset();
        }

        @Override
        public void rewind() throws IOException {
            // Drains everything written so far into the sorter, then empties the pre-store;
            // calling rewind again with no new writes moves nothing and just rewinds the sorter.
            preStore.rewind();
            T item;
            while ((item = preStore.read()) != null) {
                revStore.write(item);
            }
            // Clears the pre-store so the same items are not moved into the sorter a second time
            // on the next rewind.
            preStore.reset();
            revStore.rewind();
        }

        @Override
        public long size() {
            // Counts items in both stores, so the size includes writes not yet moved by rewind.
            return preStore.size() + revStore.size();
        }
    }

    private final IProcessContext context;
    private final IPerformanceSettings performanceSettings;
    private final Locale defaultLocale;
    private final Map<String, IStringTranslator> maskers;
    private final int freqItemsLimit;
    private final IProgressMonitor monitor;
    private final IProgressMonitor dtMonitor;
    private final DomainAnalyseContext dac;
    private final IMemoryManager memoryManager;
    private final DrillDownManager drillDownManager;
    private final ArraySizeDistributor arraySizeDistributor;
    private final GlobalProfilingRuntimeContext globalProfilingRuntimeContext;

    /**
     * Constructor for drill down calculation.
     * @param context process context
     * @param performanceSettings local settings
     * @param dataSource data source for data store
     * @param dataSourceName name of the data source
     * @param outputFile output file base name
     * @param tableNamePrefix name prefix
     * @param defaultLocale default locale
     * @param maskers map of maskers
     * @param freqItemsLimit frequency items limit
     * @param dac domain context
     * @param memoryManager memory manager
     * @param monitor progress monitor
     * @param dtMonitor progress monitor - drill down phase
     * @param globalProfilingRuntimeContext profiling runtime context
     * @throws IOException IO problem
     */
    public GlobalRuntimeContext(IProcessContext context, IPerformanceSettings performanceSettings, IDataSource dataSource, String dataSourceName,
                                String outputFile, String tableNamePrefix, Locale defaultLocale, Map<String, IStringTranslator> maskers, int freqItemsLimit,
                                DomainAnalyseContext dac, IMemoryManager memoryManager, IProgressMonitor monitor, IProgressMonitor dtMonitor,
                                GlobalProfilingRuntimeContext globalProfilingRuntimeContext) throws IOException {
        this.context = context;
        this.performanceSettings = performanceSettings;
        this.defaultLocale = defaultLocale;
        this.maskers = maskers;
        this.freqItemsLimit = freqItemsLimit;
        this.dac = dac;
        this.memoryManager = memoryManager;
        // Must run after performanceSettings is stored; the distributor reads its limits from the
        // runtime properties.
        this.arraySizeDistributor = createASD(performanceSettings);
        this.monitor = monitor;
        this.dtMonitor = dtMonitor;
        this.globalProfilingRuntimeContext = globalProfilingRuntimeContext;
        // A null data source turns drill down off; isDrillDown relies on drillDownManager staying
        // null in that case.
        if (dataSource == null) {
            this.drillDownManager = null;
        } else {
            this.drillDownManager = new DrillDownManager(outputFile, tableNamePrefix, dataSource, dataSourceName);
        }
    }

    /**
     * Constructor when no drill down support.
     * @param context process context
     * @param performanceSettings local settings
     * @param defaultLocale default locale
     * @param maskers map of maskers
     * @param freqItemsLimit frequency items limit
     * @param dac domain context
     * @param globalProfilingRuntimeContext profiling runtime context
     */
    public GlobalRuntimeContext(IProcessContext context, IPerformanceSettings performanceSettings, Locale defaultLocale, Map<String, IStringTranslator> maskers,
                                int freqItemsLimit, DomainAnalyseContext dac, GlobalProfilingRuntimeContext globalProfilingRuntimeContext) {
        this.context = context;
        this.performanceSettings = performanceSettings;
        this.defaultLocale = defaultLocale;
        this.maskers = maskers;
        this.freqItemsLimit = freqItemsLimit;
        this.dac = dac;
        this.globalProfilingRuntimeContext = globalProfilingRuntimeContext;
        // Without drill down there is no memory manager and no monitors, so these getters return
        // null and callers must cope with it.
        this.memoryManager = null;
        this.arraySizeDistributor = createASD(performanceSettings);
        this.monitor = null;
        this.dtMonitor = null;
        this.drillDownManager = null;
    }

    /**
     * Defaults are 1,000,000 in-memory items in total, 50 percent for sorting and weight 5, each
     * overridable by its profiling.* runtime property.
     */
    private ArraySizeDistributor createASD(IPerformanceSettings ps) {
        int asdTotal = ps.getRuntimeProperties().getIntProperty("profiling.inMemoryTotal", 1_000_000);
        int asdPerc = ps.getRuntimeProperties().getIntProperty("profiling.inMemorySortPercent", 50);
        int asdWeight = ps.getRuntimeProperties().getIntProperty("profiling.inMemorySortWeight", 5);
        return new ArraySizeDistributor(asdTotal, asdPerc, asdWeight);
    }

    public IProcessContext getContext() {
        return context;
    }

    public IPerformanceSettings getPerformanceSettings() {
        return performanceSettings;
    }

    public Locale getDefaultLocale() {
        return defaultLocale;
    }

    public IStringTranslator getMasker(String name) {
        return maskers.get(name);
    }

    public int getFreqItemsLimit() {
        return freqItemsLimit;
    }

    /**
     * Resolved on every call from the process file system rather than cached.
     */
    public ITemporaryFileProvider getTemporaryFileProvider() {
        return context.getFileSystem().getTemporaryFileProvider();
    }

    public DomainAnalyseContext getDac() {
        return dac;
    }

    public IMemoryManager getMemoryManager() {
        return memoryManager;
    }

    public IProgressMonitor getMonitor() {
        return monitor;
    }

    public IProgressMonitor getDtMonitor() {
        return dtMonitor;
    }

    public DrillDownManager getDrillDownManager() {
        return drillDownManager;
    }

    /**
     * True only when the drill-down constructor received a non-null data source.
     */
    public boolean isDrillDown() {
        return drillDownManager != null;
    }

    public GlobalProfilingRuntimeContext getGlobalProfilingRuntimeContext() {
        return globalProfilingRuntimeContext;
    }

    /**
     * Registers one more consumer of the shared in-memory budget with the distributor.
     */
    public void addArraySubscriber() {
        arraySizeDistributor.addSubscriber();
    }

    /**
     * Create store with given serializer. By default tries to find accurate variant.
     * @param serializer serializer
     * @param sparing prefers sparing engine
     * @param <T> data type
     * @return store
     */
    public <T> IObjectStore<T> createStore(ISerializer<T> serializer, boolean sparing) {
        // The sparing engine is used only when the caller asks for it and the distributor is in
        // sparing mode; otherwise the large size applies.
        if (sparing && arraySizeDistributor.isSparing()) {
            return new ObjectStore<T>(arraySizeDistributor.askSparingSize(), serializer, getTemporaryFileProvider());
        }
        return new ObjectStore<T>(arraySizeDistributor.askLargeSize(), serializer, getTemporaryFileProvider());
    }

    /**
     * Create frequency with given comparator and serializer. By default tries to find non sparing variant.
     * @param comparator string data comparator
     * @param serializer string data serializer
     * @param sparing prefer sparing variant
     * @param <T> string data type
     * @return frequency counter
     */
    public <T> IFrequency<T> createFrequency(Comparator<T> comparator, ISerializer<T> serializer, boolean sparing) {
        if (sparing && arraySizeDistributor.isSparing()) {
            // Sparing frequency counters sort through SparingSorter instances produced by
            // SorterProvider.
            return new Frequency<>(comparator, serializer, new SorterProvider<T>());
        }
        // The non-sparing counter takes its sizes from the performance settings directly.
        return new Frequency<>(comparator, serializer, performanceSettings, getTemporaryFileProvider());
    }

    /**
     * Creates sorter with given sorring settings
     * @param comparator comparator
     * @param serializer serializer
     * @param sparing prefers sparing engine
     * @param <T> data type
     * @return sorter
     */
    public <T> IObjectStore<T> createSorter(Comparator<T> comparator, ISerializer<T> serializer, boolean sparing) {
        if (sparing && arraySizeDistributor.isSparing()) {
            return new SparingSorter<>(comparator, serializer, this);
        }
        // Same sizes and fan-in of 16 as the revStore inside SparingSorter.
        return Sorter.createSorter(arraySizeDistributor.askLargeSize(), arraySizeDistributor.askSparingSize(), comparator, serializer, 16, false,
                                   getTemporaryFileProvider());
    }

    /**
     * Creates grouper with given sorring settings. Sparing engine not yet supported.
     * @param keyComparator comparator
     * @param keySerializer key serializer
     * @param dataSerializer data serializer
     * @param sparing prefers sparing engine
     * @param <G> key type
     * @param <D> grouping data type
     * @return grouper
     */
    public <G, D> IKeyGrouper<G, Object, D> createGrouper(Comparator<G> keyComparator, ISerializer<G> keySerializer, ISerializer<D> dataSerializer,
                                                    boolean sparing) {
        // The sparing flag has no effect; both branches produce the same settings-based grouper.
        if (sparing && arraySizeDistributor.isSparing()) {
        }
        return KeyGrouper.createKeyGrouper(keyComparator, null, keySerializer, null, dataSerializer, getPerformanceSettings(), getTemporaryFileProvider());
    }

    /**
     * Create control runtime for process calculation.
     * @param valueStrategy data strategy
     * @return runtime
     */
    public List<DataProfilingChildRuntime> createChildProcesses(IValueStrategy valueStrategy) {
        // Each created child runtime receives this context.
        return childRuntimeFactory.createChildProcesses(valueStrategy, this);
    }
}
