/*
 * Runs a map-reduce style step on Spark: each partition of the first input goes through the step
 * in MAP phase to produce key/record pairs, the pairs are grouped by key, and each grouped
 * partition goes through the step again in REDUCE phase to produce output records. MyRunner binds
 * the connected endpoints to queues and creates the step runtime once; MRContext is both the sink
 * that turns written tuples into pairs and the source of groups in reduce. Results go to the first
 * output connection, or the chain is triggered when there is none.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.hadoop.data.KeyWritable;
import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.tasks.common.hadoop.IMRGroup;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepInstance;
import com.garnolor.dqc.tasks.common.spark.FromSparkRecord;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IPairRdd;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.IRddPairFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.ToSparkRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.spark.api.java.JavaSparkContext;

public class GenericMRStepNode extends SparkNode {

    private static final IRddPairFunction<IPair<KeyWritable, RecordWritable>, KeyWritable, RecordWritable> MAP2PAIR =
            new IRddPairFunction<IPair<KeyWritable, RecordWritable>, KeyWritable, RecordWritable>() {

                @Override
                public IPair<KeyWritable, RecordWritable> call(IPair<KeyWritable, RecordWritable> arg) throws Exception {
                    return arg;
                }
            };

    private final boolean combine;

    public GenericMRStepNode(boolean combine) {
        this.combine = combine;
    }

    @Override
    public void init(JavaSparkContext jsc, SparkFactory factory, ISparkStepRuntimeContext ctx, ISparkConnection[] inps,
            ISparkConnection[] outs) {
        // Only the first input connection is read.
        IRdd<SparkRecord> inpRdd = inps[0].getRdd();
        IPairRdd<KeyWritable, RecordWritable> pairRdd = inpRdd.mapPartitionsToPair(new MapFunction(ctx));
        // groupByKey shuffles pairs by KeyWritable so each reduce call receives every record of a
        // key together.
        IRdd<SparkRecord> rdd = pairRdd.groupByKey().mapToRdd().mapPartitions(new ReduceFunction(ctx));
        if (outs.length > 0) {
            outs[0].setRdd(rdd);
        } else {
            // With no outgoing connection nothing downstream would evaluate the chain, so it is
            // triggered here.
            rdd.trigger();
        }
    }

    /**
     * Creates its runner on the first call and reuses it for later partitions seen by this
     * function instance.
     */
    private static class MapFunction extends ContextHolder
            implements IRddFunction<Iterator<SparkRecord>, Iterator<IPair<KeyWritable, RecordWritable>>> {

        private MyRunner runner;

        private MapFunction(ISparkStepRuntimeContext ctx) {
            super(ctx);
        }

        @Override
        public Iterator<IPair<KeyWritable, RecordWritable>> call(Iterator<SparkRecord> t) throws Exception {
            if (runner == null) {
                this.runner = new MyRunner(ctx);
            }
            return runner.processMap(t);
        }
    }

    /**
     * Keeps its own runner, so map and reduce use separate step runtime instances.
     */
    private static class ReduceFunction extends ContextHolder
            implements IRddFunction<Iterator<IPair<KeyWritable, Iterable<RecordWritable>>>, Iterator<SparkRecord>> {

        private MyRunner runner;

        private ReduceFunction(ISparkStepRuntimeContext ctx) {
            super(ctx);
        }

        @Override
        public Iterator<SparkRecord> call(Iterator<IPair<KeyWritable, Iterable<RecordWritable>>> t) throws Exception {
            if (runner == null) {
                this.runner = new MyRunner(ctx);
            }
            return runner.processReduce(t);
        }
    }

    private static class MyRunner {
        private final ISparkStepRuntimeContext ctx;
        private final IMRStepInstance runtime;
        private final QueueProducer sourceQueue;
        private final QueueMessenger targetQueue;

        @SuppressWarnings("unchecked")
        private MyRunner(ISparkStepRuntimeContext ctx) throws Exception {
            this.ctx = ctx;
            IComplexStepConfig step = (IComplexStepConfig) ctx.getStep();
            step = (IComplexStepConfig) step.adaptTo(IMRStepConfig.class);
            Collection<EndPointMapping> epms = new ArrayList<>();
            QueueProducer src = null;
            QueueMessenger tgt = null;
            for (EndPoint ep : step.getEndpoints()) {
                if (ep.isConnected()) {
                    EndPointMapping epm;
                    if (ep.isInputEndPoint()) {
                        epm = new EndPointMapping(ep, null, src = new QueueProducer(new FromSparkRecord(ep.getRecordFormat())));
                    } else {
                        epm = new EndPointMapping(ep, tgt = new QueueMessenger(new ToSparkRecord(ep.getRecordFormat())), null);
                    }
                    epms.add(epm);
                }
            }
            this.sourceQueue = src;
            this.targetQueue = tgt;
            // The runtime is created once and reused for every partition this runner processes.
            this.runtime = (IMRStepInstance) ComplexStepRunner.createStepRuntime(step, epms, ctx);
        }

        @SuppressWarnings("unchecked")
        private Iterator<IPair<KeyWritable, RecordWritable>> processMap(Iterator<SparkRecord> input) {
            sourceQueue.init(input);
            MRContext context = new MRContext(IMRStepContext.Phase.MAP, ctx.getStepId());
            runtime.setContext(context);
            return (Iterator) new ComplexStepRunner(runtime, ctx).run(context);
        }

        private Iterator<SparkRecord> processReduce(Iterator<IPair<KeyWritable, Iterable<RecordWritable>>> t) {
            // The REDUCE context wraps the grouped iterator that nextGroup reads.
            MRContext context = new MRContext(IMRStepContext.Phase.REDUCE, ctx.getStepId(), t);
            runtime.setContext(context);
            // Without a connected output a non-converting messenger takes the output in place of
            // targetQueue.
            return (Iterator) new ComplexStepRunner(runtime, ctx).run(targetQueue == null ? new QueueMessenger(IObjectConvertor.NOCONVERT) : targetQueue);
        }

        /**
         * Copies every level of nested Object arrays and shares other elements; null gives null.
         * For {1, {2, 3}} the outer and inner arrays are new but hold the same 1, 2 and 3.
         */
        private static Object[] cloneArray(Object[] ary) {
            if (ary == null) {
                return null;
            }
            Object[] out = new Object[ary.length];
            for (int i = 0; i < out.length; i++) {
                Object val = ary[i];
                if (val instanceof Object[]) {
                    val = cloneArray((Object[]) val);
                }
                out[i] = val;
            }
            return out;
        }

        protected class MRContext extends RecordMessenger<Object[][], IPair<KeyWritable, RecordWritable>> implements IMRStepContext {

            private final String stepId;
            private final Phase phase;
            private final Iterator<IPair<KeyWritable, Iterable<RecordWritable>>> input;
            /**
             * One group object is reused: each nextGroup overwrites current, so an earlier
             * returned group then shows the newest pair.
             */
            private final MRGroup reuseGroup = new MRGroup();

            private MRContext(Phase phase, String stepId, Iterator<IPair<KeyWritable, Iterable<RecordWritable>>> input) {
                super(1000);
                this.phase = phase;
                this.stepId = stepId;
                this.input = input;
            }

            /**
             * Map-phase constructor with no grouped input, so nextGroup is for REDUCE contexts
             * only.
             */
            private MRContext(Phase phase, String jobId) {
                this(phase, jobId, null);
            }

            @Override
            public Object getUniqueStepId() {
                return stepId;
            }

            @Override
            public void progress() {
            }

            @Override
            public Phase getPhase() {
                return phase;
            }

            @Override
            public void write(Object[] part, Object[] key, Object[] sort, Object[] val) throws IOException, InterruptedException {
                // Copies are stored so later changes to the caller's arrays do not alter queued
                // records; the part, key, sort, val order is what convertRecord reads back.
                this.addRecord(new Object[][] { cloneArray(part), cloneArray(key), cloneArray(sort), cloneArray(val) });
            }

            @Override
            public IMRGroup nextGroup() throws IOException, InterruptedException {
                // A null return tells the step there are no more groups.
                if (input.hasNext()) {
                    reuseGroup.current = input.next();
                    return reuseGroup;
                }
                return null;
            }

            @Override
            public OutputStream getWorkOutputStream(String id) throws Exception {
                return MyRunner.this.ctx.getWorkOutputStream(id);
            }

            @Override
            public InputStream getWorkInputStream(String id) throws Exception {
                return MyRunner.this.ctx.getWorkInputStream(id);
            }

            @Override
            public OutputStream getOutputStream(String fileName) throws Exception {
                return MyRunner.this.ctx.getOutputStream(fileName);
            }

            @Override
            protected IPair<KeyWritable, RecordWritable> convertRecord(Object[][] rec) {
                // Part, key and sort go into the KeyWritable, and the values into the
                // RecordWritable.
                return new Pair<KeyWritable, RecordWritable>(new KeyWritable(rec[0], rec[1], rec[2]), new RecordWritable(rec[3]));
            }
        }

        /**
         * View over the current grouped pair that exposes its part, key and record data.
         */
        private static class MRGroup implements IMRGroup {

            private IPair<KeyWritable, Iterable<RecordWritable>> current;

            @Override
            public Iterator<Object[]> iterator() {
                // Iterates the group's records lazily, turning each into its data array.
                return new ConvertIterator<RecordWritable, Object[]>(current._2().iterator()) {

                    @Override
                    protected Object[] convert(RecordWritable item) {
                        return item.getData();
                    }
                };
            }

            @Override
            public Object[] getPart() {
                return current._1().getPartKey();
            }

            @Override
            public Object[] getKey() {
                return current._1().getKey();
            }
        }
    }
}
