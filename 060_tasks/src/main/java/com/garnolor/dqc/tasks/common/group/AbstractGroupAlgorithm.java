/*
 * Configures a step that gathers input records into groups, with a pluggable
 * AbstractGroupingStrategy that supplies both the key generator and the grouper. The instance
 * class runs in three modes: standard feeds records straight to the grouper, map writes keyed
 * records out and submits keyless ones at once as single-record groups, and reduce turns each
 * incoming group back into records and submits it. The Spark driver groups by the same key, splits
 * the null-key bucket into one group per record, and tags each group with a unique id. Instances
 * and Spark runtimes read the strategy in their constructors, so it must be set before they are
 * created.
 */
package com.garnolor.dqc.tasks.common.group;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRGroup;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.hadoop.MRRecordConvertor;
import com.garnolor.dqc.tasks.common.hadoop.MRStepInstanceBase;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionIterator;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction2;
import com.garnolor.dqc.tasks.common.spark.ISparkDriverContext;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract record reorganizing algorithm that allows grouping items into arbitrary groups using
 * certain grouping strategies
 */
public abstract class AbstractGroupAlgorithm extends ComplexStepConfigBase
        implements IMRStepConfig, ISparkStep {
    
    /** Input endpoint **/
    protected final EndPoint in = new EndPoint(this, "in", true, false,
            1);
    
    /**
     * Constructor
     * @param moduleNames module names
     */
    protected AbstractGroupAlgorithm(String moduleNames) {
        super(moduleNames);
    }

    /** Grouping strategy **/
    private AbstractGroupingStrategy groupingStrategy = null;

    @Required
    @Expanded
    @PropertyTab(value = "propertyTab.grouping", priority = 170)
    public AbstractGroupingStrategy getGroupingStrategy() {
        return groupingStrategy;
    }

    /**
     * Key generators and groupers already built keep the strategy they were made from, so
     * replacing it only affects instances and runtimes created afterwards.
     */
    public void setGroupingStrategy(AbstractGroupingStrategy groupingStrategy) {
        this.groupingStrategy = groupingStrategy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean combine() {
        return false;
    }
    
    /**
     * Base implementation of algorithm instance supporting all execution models
     */
    protected abstract class AbstractGroupAlgorithmInstance extends MRStepInstanceBase implements IFlowGrouper.IClient<IRecord> {
        /** Input queue **/
        private final IQueueOutputEndpoint qIn;
        /** Algorithm context **/
        private final IAlgorithmContext ac;
        /** Input format **/
        private final IRecordFormat fmt;
        /** Key generator **/
        private final IObjectConvertor<IRecord, String> kg;
        /** Grouper **/
        private final IFlowGrouper<IRecord> grouper;
        /** Progress monitor **/
        private final IProgressMonitor monitor;
        
        /**
         * Constructor
         * @param qIn Input queue
         * @param ac Algorithm context
         */
        protected AbstractGroupAlgorithmInstance(IQueueOutputEndpoint qIn, IAlgorithmContext ac) {
            this.qIn = qIn;
            this.ac = ac;
            this.fmt = in.getRecordFormat();
            this.monitor = ProgressMonitorUtil.createStdMonitor(ac.getMonitoringSupport());
            // fmt must already be assigned above because both strategy calls take it, and a null
            // grouping strategy fails here with NullPointerException.
            this.kg = groupingStrategy.createKeyGenerator(fmt, ac.getProcessContext());
            // This instance is passed as the grouper's client, so the grouper reports the groups
            // it forms back to it.
            this.grouper = groupingStrategy.createGrouper(this, fmt, ac);
        }

        /**
         * Standard batch run
         * @throws Exception when anything fails
         */
        @Override
        protected void runStandard() throws Exception {
            startBatch();
            // Clears any state left by an earlier run before the first item is submitted.
            grouper.reset();
            
            IRecord[] batch;
            while ((batch = qIn.getBatch()) != null) {
                for (IRecord rec : batch) {
                    // Subclasses may replace or change the record before it is grouped, and the
                    // default hook returns it unchanged.
                    rec = preprocessRecord(rec);
                    grouper.submitItem(rec);
                }
            }

            qIn.close();

            // When the process is exiting on error, finish is skipped so buffered groups are not
            // emitted, but reset and finishBatch still run.
            if (!ac.getProcessContext().getErrorProcessingSupport().isExiting()) {
                ProgressMonitorUtil.initProgressMonitoring(grouper, monitor, 0L);
                grouper.finish();
            }
            
            // A second reset after finishing drops whatever the grouper still holds, so nothing
            // carries over into another run.
            grouper.reset();
            finishBatch();
        }

        /**
         * Map stage of batch execution
         */
        @Override
        protected void runMap() throws Exception {
            // Converts records to the flat Object[] form written to the map output, and the reduce
            // side uses the same format to convert them back.
            MRRecordConvertor conv = new MRRecordConvertor(fmt);

            startBatch();
            
            IRecord[] batch;
            while ((batch = qIn.getBatch()) != null) {
                for (IRecord rec : batch) {
                    rec = preprocessRecord(rec);

                    String key = kg.convert(rec);
                    // A record with no key cannot be matched with others, so it bypasses the
                    // key-based output and is delivered at once as its own group.
                    if (key == null) {
                        // Keyless records treated as separate groups
                        submitGroup(new IFlowGrouper.SingleIterator<>(rec));
                    } else {
                        // The key travels as a one-element key array so that the reduce stage
                        // receives all records with equal keys together.
                        write(null, new Object[] { key }, null, conv.convertToData(rec));
                    }
                }
            }

            qIn.close();

            finishBatch();
        }

        /**
         * Reduce stage of batch execution
         * @throws Exception when anything fails
         */
        @Override
        protected void runReduce() throws Exception {
            startBatch();
            
            // One iterator is reused for every group, and each load replaces the previous group's
            // records, so whatever submitGroup does with it must be complete before the next group
            // is loaded.
            GroupIterator gi = new GroupIterator(new MRRecordConvertor(fmt)); 
            IMRGroup grp;
            // The loop ends when nextGroup returns null.
            while ((grp = nextGroup()) != null) {
                gi.load(grp);

                submitGroup(gi);
            }

            finishBatch();
        }

        /**
         * Called on start of batch
         * @throws Exception when anything fails
         */
        protected void startBatch() throws Exception {
           
        }

        /**
         * Called for each record in the input
         * @param record the record to process
         * @return pre-processed record
         * @throws Exception when anything fails
         */
        protected IRecord preprocessRecord(IRecord record) throws Exception {
            return record;
        }

        /**
         * Called at the end of the input
         * @throws Exception when anything fails
         */
        protected void finishBatch() throws Exception {
            
        }
    }

    /**
     * Converting record iterator for M/R groups
     */
    private static class GroupIterator implements IFlowGrouper.IIterator<IRecord> {
        /** Data buffer **/
        private final List<IRecord> data = new ArrayList<>(1000);
        /** Group converter **/
        private final MRRecordConvertor conv;
        /** Current position in the group **/
        private int p = 0;

        /**
         * Constructor
         * @param conv Group converter
         */
        private GroupIterator(MRRecordConvertor conv) {
            this.conv = conv;
        }

        /**
         * Loads the data from the group
         * @param grp group definition
         */
        private void load(IMRGroup grp) {
            // Clearing is needed because the iterator is reused, otherwise records of the previous
            // group would leak into this one.
            data.clear();

            // The whole group is held in memory at once, so memory use grows with the largest
            // group.
            for (Object[] r : grp) {
                data.add(conv.convertToRecord(r));
            }

            // Starts reading at the first record of the newly loaded group.
            p = 0;
        }
        
        @Override
        public long size() {
            return data.size();
        }

        @Override
        public IRecord next() throws Exception {
            // Returns null past the end instead of throwing; with two records, successive calls
            // give the first record, the second, then null.
            return p < data.size() ? data.get(p++) : null;
        }

        @Override
        public void rewind() throws Exception {
            // Lets the consumer read the same group again without converting it a second time.
            p = 0;
        }
    }

    /**
     * Base implementation of Spark runtime
     */
    protected abstract class AbstractGroupSparkRuntime implements ISparkRuntime {
        /** Key generator **/
        private final IObjectConvertor<IRecord, String> kg;

        /**
         * Constructor
         * @param fmt Record format
         * @param pc Process context
         */
        protected AbstractGroupSparkRuntime(IRecordFormat fmt, IProcessContext pc) {
            // Each runtime builds its own key generator from the strategy, so Spark keys are
            // computed the same way as in the map stage.
            this.kg = groupingStrategy.createKeyGenerator(fmt, pc);
        }

        /**
         * Generates key for specified record
         * @param rec record
         * @return key
         */
        protected String getKey(IRecord rec) {
            return kg.convert(rec);
        }

        /**
         * @return driver that defines the Spark transformations of the step
         */
        public abstract ISparkDriver getDriver();
    }

    /**
     * Base Spark executor for grouping algorithm
     */
    protected static abstract class AbstractGroupSparkDriver extends SparkDriverBase {

        @Override
        public void configure(ISparkDriverContext sdc) {
            // RecordGroup is registered with the driver context because getGroupRdd produces RDDs
            // of that type.
            sdc.registerClasses(RecordGroup.class);
        }

        @SuppressWarnings("serial")
        protected static IRdd<RecordGroup> getGroupRdd(
                ISparkStepRuntimeContext ctx, IRdd<SparkRecord> rdd) {
            // The key is computed by the step runtime that FunctionCtxWrap supplies from ctx, not
            // by state captured in the function.
            return rdd.groupBy(new FunctionCtxWrap<SparkRecord, String, AbstractGroupSparkRuntime>(ctx) {
                @Override
                protected String call(SparkRecord arg, AbstractGroupSparkRuntime rtm) throws Exception {
                    return rtm.getKey(arg);
                }
            }).flatMap(new IRddFunction2<String, Iterable<SparkRecord>, Iterator<IPair<String, Iterator<SparkRecord>>>>() {
                @Override
                public Iterator<IPair<String, Iterator<SparkRecord>>> call(String v1,
                        Iterable<SparkRecord> v2) throws Exception {
                    // All keyless records land in a single null-key bucket, so each one is turned
                    // into its own group with a null key, matching map mode.
                    if (v1 == null) {
                        return new FunctionIterator<>(v2.iterator(), r -> new Pair<>(null, Collections.singletonList(r).iterator()));
                    }

                    // A non-null key yields exactly one pair that carries an iterator over the
                    // whole group.
                    return Collections.<IPair<String, Iterator<SparkRecord>>>singletonList(new Pair<String, Iterator<SparkRecord>>(v1, v2.iterator())).iterator();
                }
            }).zipWithUniqueId().map(new IRddFunction2<IPair<String, Iterator<SparkRecord>>, Long, RecordGroup>() {
                @Override
                public RecordGroup call(IPair<String, Iterator<SparkRecord>> v1, Long v2) throws Exception {
                    // The pair's first part is the key (null for split keyless records), v2 is the
                    // id from zipWithUniqueId, and the second part is the record iterator.
                    return new RecordGroup(v1._1(), v2, v1._2());
                }
            });
        }

        /**
         * The key is null for groups made from a keyless record, idx is unique per group, and
         * records can only be read once since it is an iterator.
         */
        protected static class RecordGroup {
            public final String key;
            public final long idx;
            public final Iterator<SparkRecord> records;

            private RecordGroup(String key, long idx, Iterator<SparkRecord> records) {
                this.key = key;
                this.idx = idx;
                this.records = records;
            }
        }
    }
}
