/*
 * Sorts records by a configurable list of ordering columns, either in the local step engine or on
 * Spark. Locally, createComplexStep hands the queue feeding the input and the queue fed by the
 * output to a TheInstance. That instance writes every incoming record, with its sort-key vector,
 * into an external sorting store and reads them back in key order only after the input ends. For
 * Spark, createSparkDriver and createSparkRuntime supply a driver that keys each record by the
 * same vector and sorts with the runtime's comparator. Both paths build an OrderByRuntime from the
 * sort setting and the locale resolved from defaultLocale, and the output endpoint always carries
 * the input's record format.
 */
package com.garnolor.dqc.tasks.identify.sort;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.io.data.store.KeyFullSortingObjectStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;
import com.garnolor.dqc.tasks.common.spark.ComparableCtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SimpleSparkDriver;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.Comparator;

/**
 * Sort records by values of selected columns.
 *
 */
@Algorithm(
        smallIcon = "icons/SortEngine.small.png",
        largeIcon = "icons/SortEngine.large.png",
        category = @AlgorithmCategory("category.flow_control")
)
public class SortEngine extends ComplexStepConfigBase implements IMRStepPoint, ISparkStep {

    /**
     * Single input endpoint; its record format decides the format of the output and the serializer
     * used for records in the sorting store.
     */
    final EndPoint in = new EndPoint(this, "in", true, false, 1);
    final EndPoint out = new EndPoint(this, "out", false, false, 1);
    /**
     * Ordering columns; setSort keeps this non-null, and it is an empty array by default.
     */
    private OrderBy[] sort = new OrderBy[0];
    /**
     * Locale name passed to LocaleUtil.getLocale whenever an OrderByRuntime is built; it may stay
     * null.
     */
    private String defaultLocale = null;

    /**
     * Keeps the output format equal to the input format; on any change it reads the current format
     * back from the input endpoint rather than using newValue.
     */
    private class InListener implements IRecordFormatListener {

        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            IRecordFormat fmt = in.getRecordFormat();
            out.setRecordFormat(fmt);
        }
    }

    public SortEngine() {
        super(null);
        // Registered here so the output format follows every later change of the input format.
        in.addRecordFormatListener(new InListener());
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] { in, out };
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
        // Queue that delivers records into this step; the next call finds the queue this step
        // writes to.
        IQueueOutputEndpoint epIn = findOutQueue(in, epm);
        IQueueInputEndpoint epOut = findInQueue(out, epm, true);
        return new SortEngine.TheInstance(this, epIn, epOut, context);
    }

    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        // Each call builds a fresh OrderByRuntime from the current sort and locale settings.
        return new SparkRuntime(new OrderByRuntime(sort, LocaleUtil.getLocale(defaultLocale), ac.getProcessContext()));
    }

    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        return new SparkDriver();
    }

    /**
     * Local execution of one sort; everything run needs is taken from the configuration in the
     * constructor, so later changes to the SortEngine settings do not affect an instance already
     * built.
     */
    public static class TheInstance extends ComplexStepBase {
        private final IQueueOutputEndpoint epIn;
        private final QueueBatcher qbOut;
        private final ISerializer recordSerializer;

        private final OrderByRuntime obr;
        private final IProgressMonitor monitor;
        private final IProcessContext context;
        private final IPerformanceSettings ps;

        public TheInstance(SortEngine cfg, IQueueOutputEndpoint epIn, IQueueInputEndpoint epSel, IAlgorithmContext ctx) {
            this.context = ctx.getProcessContext();
            this.ps = ctx.getPerformanceSettings();

            this.epIn = epIn;
            // Collects output records for the output queue; the flush in run's finally block
            // passes on any records it still holds.
            this.qbOut = new QueueBatcher(epSel, 25);
            // Read from the input endpoint's format at construction, so that format must already
            // be set when createComplexStep is called.
            this.recordSerializer = cfg.in.getRecordFormat().serializer();

            this.obr = new OrderByRuntime(cfg.getSort(), LocaleUtil.getLocale(cfg.getDefaultLocale()), this.context);

            this.monitor = ProgressMonitorUtil.createStdMonitor(ctx.getMonitoringSupport());
        }

        /**
         * Two phases that must not overlap: no record is emitted until the input queue signals its
         * end by returning null, because the last input record may be the one that sorts first.
         */
        @Override
        public void run() throws Exception {
            qbOut.reset();
            // The comparator and vector serializer come from the same OrderByRuntime that computes
            // the key vectors, so stored keys compare the same way they were built; records are
            // written with the input format's serializer, and the store receives the process's
            // temporary file provider.
            KeyFullSortingObjectStore store = new KeyFullSortingObjectStore(
                    10000,
                    16,
                    obr.getVectorComparator(),
                    obr.getVectorSerializer(),
                    recordSerializer,
                    ps,
                    context.getFileSystem().getTemporaryFileProvider());
            try {
                IRecord[] batch;
                while ((batch = epIn.getBatch()) != null) {
                    for (int i = 0; i < batch.length; i++) {
                        // Each record is stored under the vector that obr computes from its
                        // ordering columns.
                        store.write(obr.getVectorValues(batch[i]), batch[i]);
                    }
                }

                // Progress monitoring is set up only once the store holds the whole input.
                ProgressMonitorUtil.initProgressMonitoring(store, monitor, 0L);

                // Switches the store from writing to reading, starting at the lowest key.
                store.rewind();
                // One-slot holder that read fills with each record's key; only the record is
                // passed on.
                Object[][] keyA = new Object[1][];
                IRecord rec;
                // Records come back in comparator order, and read returns null after the last one.
                while ((rec = (IRecord) store.read(keyA)) != null) {
                    qbOut.addRecord(rec);
                }
            } finally {
                // Runs even when writing or reading fails: the store is closed, records still held
                // by the batcher are flushed and the input endpoint is closed.
                store.close();
                qbOut.flush();
                epIn.close();
            }
        }
    }

    /**
     * Spark-side helper wrapping one OrderByRuntime; the comparator is fetched once in the
     * constructor and reused for every comparison.
     */
    private static class SparkRuntime implements ISparkRuntime {

        private final OrderByRuntime obr;
        private final Comparator<Object[]> vc;

        private SparkRuntime(OrderByRuntime obr) {
            this.obr = obr;
            this.vc = obr.getVectorComparator();
        }

        private Object[] getVectorValues(IRecord rec) {
            return obr.getVectorValues(rec);
        }

        private int compare(Object[] o1, Object[] o2) {
            return vc.compare(o1, o2);
        }
    }

    private static class SparkDriver extends SimpleSparkDriver {

        @Override
        protected IRdd<SparkRecord> apply(ISparkStepRuntimeContext ctx, IRdd<SparkRecord> rdd) {
            return sortRdd(ctx, rdd);
        }

        /**
         * Turns each record into a pair keyed by its ordering-value vector, sorts the pairs by key
         * with the runtime's comparator, then drops the keys, leaving the records in sort order.
         */
        private static IRdd<SparkRecord> sortRdd(ISparkStepRuntimeContext ctx, IRdd<SparkRecord> rdd) {
            return rdd
                    .mapToKeyPair(new FunctionCtxWrap<SparkRecord, Object[], SparkRuntime>(ctx) {
                        @Override
                        protected Object[] call(SparkRecord arg, SparkRuntime rtm) throws Exception {
                            return rtm.getVectorValues(arg);
                        }
                    })
                    .sortByKey(new ComparableCtxWrap<Object[], SparkRuntime>(ctx) {
                        @Override
                        protected int compare(Object[] o1, Object[] o2, SparkRuntime rtm) {
                            return rtm.compare(o1, o2);
                        }
                    })
                    .values();
        }
    }

    @DisplayName("label.sort")
    @Expanded(expandInTree = true)
    public OrderBy[] getSort() {
        return sort;
    }

    public void setSort(OrderBy[] sort) {
        // A null array is stored as an empty one, so getSort and the runtimes built from it never
        // see null.
        this.sort = (sort == null) ? new OrderBy[0] : sort;
    }

    @DisplayName("label.default-locale")
    @ValueList(source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
    public String getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(String defaultLocale) {
        this.defaultLocale = defaultLocale;
    }
}
