/*
 * Clusters input records in a canopy style and hands each cluster to an output processor. Records
 * are read, optionally sorted through OrderByRuntime and a sorting store, into a master record
 * store, and every component runtime indexes each one under the same handle. Each unmarked record,
 * in store order, then becomes a centroid. Every runtime reports the records similar to it, and
 * those per-runtime results are sorted by handle and merged into one weighted average per record.
 * Records scoring at or above the loose threshold join the cluster, and those at or above the
 * tight threshold are marked so they are never picked as later centroids. run() fixes the order:
 * start, read, process, finish, close.
 */
package com.garnolor.dqc.tasks.match.internal.runtime;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.KeyFullSortingObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.data.store.sortable.ISortableStore;
import com.garnolor.dqc.io.data.store.sortable.SortableStore;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.LongBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.match.CanopyClustering;
import com.garnolor.dqc.tasks.match.Component;
import com.garnolor.dqc.tasks.match.Type;
import com.garnolor.dqc.tasks.match.internal.data.DistanceInfo;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.IPositionAwareData;
import com.garnolor.dqc.tasks.match.internal.data.Role;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.io.MemoryMappedTempStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.serialize.DoubleArraySerializer;
import com.garnolor.dqc.tasks.match.internal.data.serialize.HandleSerializer;
import com.garnolor.dqc.tasks.match.internal.data.stores.IMasterRecordStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.StoreFactory;
import com.garnolor.dqc.tasks.match.internal.runtime.monitoring.DevNullReporter;
import com.garnolor.dqc.tasks.match.internal.runtime.monitoring.ISimpleReporter;
import com.garnolor.dqc.tasks.match.internal.runtime.output.IClusterOutputProcessor;
import com.garnolor.dqc.tasks.match.internal.runtime.output.LooseOutputProcessor;
import com.garnolor.dqc.tasks.match.internal.runtime.output.MultiplicativeOutputProcessor;
import com.garnolor.dqc.tasks.match.internal.runtime.output.TightOutputProcessor;
import com.garnolor.dqc.tasks.match.util.MatchUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public class CanopyClusteringInstance extends ComplexStepBase {
    /**
     * Tolerance used by adaptDistance: an average lying less than this below the tight or loose
     * threshold is raised to that threshold, so floating-point rounding (for example
     * 0.79999999999995 against 0.8) does not demote or drop a record.
     */
    private static final double ERROR_THRESHOLD = 1.0e-10;

    private final CanopyClustering cfg;
    private final IAlgorithmContext algCtx;
    private final IQueueOutputEndpoint inEp;
    private final MemoryMappedTempStorageProvider storageProvider;
    private final IMasterRecordStore records;
    private final OrderByRuntime obr;
    /**
     * One runtime per configured component, in the same index order as cfg.getComponents();
     * calculateAverageDistances pairs runtimes[i] with components[i] for weights and with the i-th
     * distance store.
     */
    private final IComponentRuntime runtimes[];
    private final LongBinding bindClusterIdOut;
    private final StringBinding bindClusterRoleOut;
    private final StringBinding bindRecordDescriptorOut;
    private final DoubleBinding bindAverageIndex;
    private final QueueBatcher outBatcher;
    private final IClusterOutputProcessor outputProcessor;

    public CanopyClusteringInstance(CanopyClustering cfg,
            IQueueOutputEndpoint inEp,
            IQueueInputEndpoint outEp,
            IAlgorithmContext algCtx) {
        this.cfg = cfg;
        this.inEp = inEp;
        this.algCtx = algCtx;

        // Endpoint 0 supplies the input record format and endpoint 1 the output columns that the
        // four bindings below write to.
        EndPoint inEndpoint = cfg.getEndpoints()[0];
        EndPoint outEndpoint = cfg.getEndpoints()[1];
        IProcessContext pCtx = algCtx.getProcessContext();
        this.storageProvider = new MemoryMappedTempStorageProvider(pCtx.getFileSystem().getTemporaryFileProvider());
        StoreFactory storeFactory = StoreFactory.createDefault();
        // Master store shared with every runtime and with the output processor; it hands out the
        // handles that join per-runtime results, and its marks decide which records may still
        // become centroids.
        this.records = storeFactory.createMasterRecordStore(inEndpoint.getRecordFormat(), storageProvider, pCtx);

        // Null when no sort order is configured, which makes readRecords take the unsorted path.
        this.obr = cfg.getSortOrder().length == 0 ? null
                : new OrderByRuntime(cfg.getSortOrder(), LocaleUtil.getLocale(cfg.getLocale()), pCtx);

        this.runtimes = new IComponentRuntime[cfg.getComponents().length];
        for (int i = 0; i < runtimes.length; i++) {
            // Exact components get ExactComponentRuntime; all others get
            // TokenizingComponentRuntime.
            runtimes[i] = createComponentRuntime(cfg.getComponents()[i], records, inEndpoint, storageProvider, pCtx, storeFactory);
        }
        this.bindClusterIdOut = StepCreationHelper.wrapNullBinding(StepCreationHelper.createLongBinding(outEndpoint, cfg.getClusterIdColumn(), AccessMode.WRITE));
        this.bindClusterRoleOut = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringBinding(outEndpoint, cfg.getClusterRoleColumn(), AccessMode.WRITE));
        this.bindRecordDescriptorOut = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringBinding(outEndpoint, cfg.getRecordDescriptorColumn(), AccessMode.WRITE));
        this.bindAverageIndex = StepCreationHelper.wrapNullBinding(StepCreationHelper.createDoubleBinding(outEndpoint, cfg.getAverageIndex(), AccessMode.WRITE));
        this.outBatcher = new QueueBatcher(outEp, 25);
        // Built last because the ClusteringContext it receives captures the runtimes, bindings and
        // batcher assigned above.
        this.outputProcessor = createOutProcessor();
    }

    /**
     * Bundles the shared stores, runtimes, batcher and bindings into one context. MULTIPLICATIVE
     * selects the multiplicative processor and TIGHT the tight one; any other type, including null
     * (the equals calls are made on the constants), falls back to the loose processor.
     */
    private IClusterOutputProcessor createOutProcessor() {
        ClusteringContext ctx = new ClusteringContext(algCtx.getProcessContext(), storageProvider, records, runtimes,
                outBatcher, bindClusterIdOut, bindClusterRoleOut, bindAverageIndex, bindRecordDescriptorOut);
        if (Type.MULTIPLICATIVE.equals(cfg.getType())) {
            return new MultiplicativeOutputProcessor(ctx);
        } else if (Type.TIGHT.equals(cfg.getType())) {
            return new TightOutputProcessor(ctx);
        } else {
            return new LooseOutputProcessor(ctx);
        }
    }

    private IComponentRuntime createComponentRuntime(Component component, IMasterRecordStore records, EndPoint in,
            IRWStorageProvider storageProvider, IProcessContext pCtx, StoreFactory storeFactory) {
        if (component.isExact()) {
            return new ExactComponentRuntime(component, records, in, storageProvider, pCtx, storeFactory);
        } else {
            return new TokenizingComponentRuntime(component, records, in, storageProvider, pCtx, storeFactory);
        }
    }

    /**
     * The order matters: stores and runtimes must be open before records are added, all records
     * must be read before any centroid is chosen, and the output processor finishes before
     * anything is closed.
     */
    public void run() throws Exception {
        start();
        readRecords();
        processRecords();
        finish();
        close();
        algCtx.getProcessContext().getLogger().debug("Finished (" + cfg.getId() + ").");
    }

    private void start() throws IOException {
        records.open();
        for (IComponentRuntime rtm : runtimes) {
            rtm.start();
        }
        outputProcessor.open();
    }

    /**
     * Closes the batcher first, then the output processor, the runtimes, and last the record store
     * they all read from.
     */
    private void close() throws IOException, InterruptedException {
        outBatcher.close();
        outputProcessor.close();
        for (IComponentRuntime rtm : runtimes) {
            rtm.close();
        }
        records.close();
    }

    private void readRecords() throws Exception {
        algCtx.getProcessContext().getLogger().debug("Reading records (" + cfg.getId() + ") ...");
        if (obr != null) {
            readSorted();
        } else {
            readUnsorted();
        }
    }

    private void readUnsorted() throws Exception {
        ISimpleReporter reporter = createSimpleReporter("CanopyClustering::readUnsorted (%s)", algCtx.getLogger(), 5000 * 100, 100 * 100, cfg.getId());
        reporter.start();
        IRecord[] batch;
        // A null batch marks the end of input.
        while ((batch = inEp.getBatch()) != null) {
            for (IRecord rec : batch) {
                readRecord(rec);
            }
            reporter.work(batch.length);
        }
        reporter.finish();
    }

    private void readSorted() throws Exception {
        ISimpleReporter reporter = createSimpleReporter("CanopyClustering::readSorted (%s)", algCtx.getLogger(), 5000 * 100, 100 * 100, cfg.getId());
        reporter.start();
        // Each record is written with its sort key vector, so after rewind() it comes back in
        // obr's comparator order. It is then fed to readRecord exactly as in the unsorted path,
        // and its store position defines the centroid order. The finally block closes the sorting
        // store even when reading fails.
        KeyFullSortingObjectStore store = new KeyFullSortingObjectStore(10000, 16,
                obr.getVectorComparator(), obr.getVectorSerializer(), cfg.getEndpoints()[0].getRecordFormat().serializer(),
                algCtx.getPerformanceSettings(), algCtx.getProcessContext().getFileSystem().getTemporaryFileProvider());
        try {
            IRecord[] batch;
            while ((batch = inEp.getBatch()) != null) {
                for (IRecord rec : batch) {
                    store.write(obr.getVectorValues(rec), rec);
                }
                reporter.work(batch.length);
            }
            store.rewind();
            Object[][] keyA = new Object[1][];
            IRecord rec;
            while ((rec = (IRecord) store.read(keyA)) != null) {
                readRecord(rec);
            }
        } finally {
            store.close();
            reporter.finish();
        }
    }

    /**
     * The store assigns the handle, and every runtime indexes the record under that same handle;
     * this shared handle is what lets calculateAverageDistances join the runtimes' results.
     */
    private void readRecord(IRecord rec) throws IOException {
        IHandle handle = records.putRecord(rec);
        for (IComponentRuntime rtm : runtimes) {
            rtm.addRecord(rec, handle);
        }
    }

    private void processRecords() throws Exception {
        algCtx.getProcessContext().getLogger().debug("Processing records (" + cfg.getId() + ") ...");
        ISimpleReporter reporter = createSimpleReporter("CanopyClustering::processRecords (%s)", algCtx.getLogger(), 2000 * 100, 100 * 100, cfg.getId());
        reporter.start();

        ITemporaryFileProvider tfp = algCtx.getProcessContext().getFileSystem().getTemporaryFileProvider();
        // One sortable store per runtime, reused for every centroid and emptied by reset() at the
        // start of each cluster.
        SortableStore<DistanceInfo>[] rtmDistanceResults = createRuntimeDistanceResults(tfp);
        IObjectStore<AverageDistanceInfo> rtmAverageDistanceResults = new ObjectStore<>(10000, AverageDistanceInfoSerializer.INSTANCE, tfp);
        // Both the record store and the runtimes are rewound so that centroid selection and
        // similarity lookups start from the beginning after reading.
        records.rewind();
        for (IComponentRuntime rtm : runtimes) {
            rtm.rewind();
        }

        // Starts at -1 so the first cluster gets id 0; ids rise by one per centroid.
        long curClusterId = -1;
        IPositionAwareData<IRecord> centroid;
        while ((centroid = getNextCentroid()) != null) {
            reporter.work(1);
            curClusterId++;
            outputProcessor.startCluster(curClusterId);
            // The centroid itself is added first with role CLUSTER, and with null distances and
            // average.
            outputProcessor.addRecordToCluster(centroid.getHandle(), curClusterId, Role.CLUSTER, null, null);

            for (SortableStore<DistanceInfo> store : rtmDistanceResults) {
                store.reset();
            }
            rtmAverageDistanceResults.reset();

            // Fills each runtime's store for this centroid and sorts it by handle, then merges the
            // stores into averages in ascending handle order.
            calculateCetroidDistances(centroid, rtmDistanceResults);
            calculateAverageDistances(rtmDistanceResults, rtmAverageDistanceResults);

            rtmAverageDistanceResults.rewind();
            AverageDistanceInfo adi;
            while ((adi = rtmAverageDistanceResults.read()) != null) {
                double distance = adi.getAverage();
                // Example with minimal index 0.5, loose 0.6 and tight 0.9: 0.55 is skipped, 0.7
                // becomes LOOSE, 0.95 becomes TIGHT and 1.0 becomes IDENTITY.
                if (distance < cfg.getMinimalIndex() || distance < cfg.getLooseThreshold()) {
                    continue;
                }

                Role role = Role.LOOSE;
                if (distance >= cfg.getTightThreshold()) {
                    // Only tight and identity members are marked, so getNextCentroid skips them
                    // later; loose members stay unmarked and can still start their own cluster or
                    // appear in further clusters.
                    records.markRecord(adi.getHandle());
                    // Exact comparison: adaptDistance never snaps to 1.0, so only an average of
                    // exactly 1.0 yields IDENTITY.
                    if (distance == 1.0) {
                        role = Role.IDENTITY;
                    } else {
                        role = Role.TIGHT;
                    }
                    reporter.work(1);
                }
                outputProcessor.addRecordToCluster(adi.getHandle(), curClusterId, role, adi.getDistances(), adi.getAverage());
            }
            outputProcessor.endCluster(curClusterId);
        }

        // The distance stores live across all centroids and are closed only after the last
        // cluster; the runtimes finish after that.
        for (IObjectStore<DistanceInfo> store : rtmDistanceResults) {
            store.close();
        }
        rtmAverageDistanceResults.close();
        reporter.finish();

        for (IComponentRuntime rtm : runtimes) {
            rtm.finish();
        }
    }

    private SortableStore<DistanceInfo>[] createRuntimeDistanceResults(ITemporaryFileProvider tfp) {
        // Generic array creation is unchecked; each element is a separate store with capacity
        // argument 100000.
        SortableStore<DistanceInfo>[] ary = new SortableStore[runtimes.length];
        for (int i = 0; i < ary.length; i++) {
            ary[i] = new SortableStore<>(100000, DistanceInfo.SERIALIZER, tfp);
        }
        return ary;
    }

    private void calculateCetroidDistances(IPositionAwareData<IRecord> centroid, SortableStore<DistanceInfo>[] rtmDistances) throws IOException {
        for (int i = 0; i < rtmDistances.length; i++) {
            // Runtime i writes into store i, and the sort right after is required because the
            // merge in calculateAverageDistances walks all stores in ascending handle order.
            runtimes[i].getSimilarRecords(centroid, rtmDistances[i]);

            sortDistancesByRecord(rtmDistances[i]);
        }
    }

    /**
     * Merges the handle-sorted per-runtime stores, like a k-way merge, into one weighted average
     * per record. For each smallest pending handle, a runtime whose current entry matches
     * contributes its distance and advances. A runtime whose field is null for that record
     * contributes getResultForNullArgument weighted by getNullWeight. Otherwise it contributes 0
     * with its normal weight. Example: weights 2 and 1, runtime 0 reports 0.9 and runtime 1 has no
     * entry and no null gives (2*0.9 + 1*0)/3 = 0.6.
     */
    private void calculateAverageDistances(IObjectStore<DistanceInfo>[] rtmDistanceResults, IObjectStore<AverageDistanceInfo> rtmAverageDistanceResults) throws IOException {

        // current distances in individual components:
        boolean[] rtmResultsDepleted = new boolean[rtmDistanceResults.length];
        DistanceInfo[] rtmCurrentDistances = new DistanceInfo[rtmDistanceResults.length];

        // fetch the first records in all components:
        for (int i = 0; i < rtmDistanceResults.length; i++) {
            nextDistanceResult(rtmDistanceResults, rtmCurrentDistances, rtmResultsDepleted, i);
        }

        while (true) {
            // Starts at IHandle.MAX so any pending handle that compares lower replaces it.
            IHandle curRecordHandle = IHandle.MAX;
            int lowestRtmIndex = -1;
            // find out the smallest record number that is still in the results
            for (int i = 0; i < rtmDistanceResults.length; i++) {
                if (!rtmResultsDepleted[i]) {
                    DistanceInfo distij = rtmCurrentDistances[i];
                    IHandle myHandle = distij.getHandle();
                    if (myHandle.compareTo(curRecordHandle) < 0) {
                        curRecordHandle = myHandle;
                        lowestRtmIndex = i;
                    }
                }
            }
            // Still -1 only when every runtime's results are depleted.
            if (lowestRtmIndex == -1) {
                // no more data
                break;
            }

            // calculate overall distance (average), for this record we're calculating the distance from
            double[] distances = new double[runtimes.length];
            double sum = 0;
            double weightSum = 0;
            Component[] components = cfg.getComponents();
            for (int i = 0; i < rtmDistanceResults.length; i++) {
                double weight = components[i].getWeight();
                DistanceInfo distij = rtmCurrentDistances[i];
                // The depleted check must come first: a depleted slot still holds its last entry,
                // or null if that store was empty from the start.
                if (!rtmResultsDepleted[i] && distij.getHandle().compareTo(curRecordHandle) == 0) {
                    distances[i] = distij.getDistance();
                    nextDistanceResult(rtmDistanceResults, rtmCurrentDistances, rtmResultsDepleted, i);
                } else if (runtimes[i].isNull(curRecordHandle)) {
                    distances[i] = components[i].getResultForNullArgument();
                    weight = components[i].getNullWeight();
                }
                sum += weight * distances[i];
                weightSum += weight;
            }
            // Continuing the example with a null field (result 0.5, null weight 0.5): (1.8 + 0.25)
            // / 2.5 = 0.82 before adaptDistance.
            double avgDistance = adaptDistance(sum / weightSum);
            rtmAverageDistanceResults.write(new AverageDistanceInfo(curRecordHandle, avgDistance, distances));
        }
    }

    /**
     * Only raises values lying strictly below a threshold by less than ERROR_THRESHOLD. Example
     * with tight 0.8: 0.79999999999995 becomes 0.8, while 0.8 and 0.79 are unchanged. The loose
     * threshold is tried only when the tight one did not apply, and the minimal index is never
     * snapped.
     */
    private double adaptDistance(double distance) {
        double diff = cfg.getTightThreshold() - distance;

        if (diff > 0 && diff < ERROR_THRESHOLD) {
            distance = cfg.getTightThreshold();
        } else {
            diff = cfg.getLooseThreshold() - distance;

            if (diff > 0 && diff < ERROR_THRESHOLD) {
                distance = cfg.getLooseThreshold();
            }
        }

        return distance;
    }

    /**
     * Loads the next entry of store i into rtmCurrentDistances[i] and returns true. At end of
     * store it sets the depleted flag and returns false, leaving the old entry in place. Once
     * depleted, a slot is never read again.
     */
    private boolean nextDistanceResult(IObjectStore<DistanceInfo>[] rtmDistanceResults, DistanceInfo[] rtmCurrentDistances, boolean[] rtmResultsDepleted
            , int i) throws IOException {
        if (rtmResultsDepleted[i]) {
            return false;
        }
        DistanceInfo distij = rtmDistanceResults[i].read();
        if (distij == null) {
            rtmResultsDepleted[i] = true;
            return false;
        }
        rtmCurrentDistances[i] = distij;
        return true;
    }

    /**
     * Rewinds the store for reading in ascending handle order, which is the order the merge
     * expects.
     */
    private void sortDistancesByRecord(ISortableStore<DistanceInfo> rtmDistances) throws IOException {
        rtmDistances.rewindSort(new Comparator<DistanceInfo>() {
            @Override
            public int compare(DistanceInfo o1, DistanceInfo o2) {
                IHandle h1 = o1.getHandle();
                IHandle h2 = o2.getHandle();
                return h1.compareTo(h2);
            }
        });
    }

    /**
     * Reads forward from the store's current position, skipping records marked as tight or
     * identity members of earlier clusters. It marks the chosen record the same way and returns
     * null when the store is exhausted.
     */
    private IPositionAwareData<IRecord> getNextCentroid() throws IOException {
        IPositionAwareData<IRecord> rec = records.read();
        // skip records already marked as members of earlier clusters
        while (rec != null && records.isRecordMarked(rec.getHandle())) {
            rec = records.read();
        }
        if (rec == null) {
            return null;
        } else {
            records.markRecord(rec.getHandle());
            return rec;
        }
    }

    /**
     * Lets the output processor write whatever it still holds after the last cluster.
     */
    private void finish() throws IOException, InterruptedException {
        algCtx.getProcessContext().getLogger().debug("Writing remaining records (" + cfg.getId() + ") ...");
        outputProcessor.finish();
    }

    /**
     * Ignores all arguments and always returns DevNullReporter.INSTANCE, so every progress call in
     * this class goes to that reporter.
     */
    private ISimpleReporter createSimpleReporter(String name, ILogger logger, long batchSize, long reportInterval, Object... nameParams) {
        return DevNullReporter.INSTANCE;
    }

    /**
     * Merge result for one record against the current centroid: its handle, the adapted weighted
     * average, and the per-component distances array, held by reference.
     */
    private static class AverageDistanceInfo {
        private final IHandle handle;
        private final double average;
        private final double[] distances;

        public AverageDistanceInfo(IHandle handle, double average, double[] distances) {
            this.handle = handle;
            this.average = average;
            this.distances = distances;
        }

        public IHandle getHandle() {
            return handle;
        }

        public double getAverage() {
            return average;
        }

        public double[] getDistances() {
            return distances;
        }
    }

    /**
     * Needed because ObjectStore stores these entries through a serializer. The write order is
     * handle, average as a BigDecimal via MatchUtil, then the distances array, and deserialize
     * must read them in exactly that order.
     */
    private static class AverageDistanceInfoSerializer implements ISerializer<AverageDistanceInfo> {
        public static final AverageDistanceInfoSerializer INSTANCE = new AverageDistanceInfoSerializer();

        @Override
        public void serialize(AverageDistanceInfo object, OutputStream output) throws IOException {
            HandleSerializer.INSTANCE.serialize(object.getHandle(), output);
            Serialize.serializeBigDecimal(MatchUtil.toBigDecimal(object.getAverage()), output);
            DoubleArraySerializer.serializeDoubleArray(object.getDistances(), output);
        }

        @Override
        public AverageDistanceInfo deserialize(InputStream input) throws IOException {
            IHandle handle = HandleSerializer.INSTANCE.deserialize(input);
            double average = MatchUtil.toDouble(Serialize.deserializeBigDecimal(input));
            double[] distances = DoubleArraySerializer.deserializeDoubleArray(input);
            return new AverageDistanceInfo(handle, average, distances);
        }
    }
}
