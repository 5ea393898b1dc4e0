/*
 * Runs a complex step over Spark records by merging every input connection into one RDD whose
 * records carry the index of their endpoint in name-sorted order. With no output connections the
 * merged data is pulled to the driver and pushed through a single runner, or one runner per
 * micro-batch for streams. With outputs, each output connection gets its own mapPartitions over
 * the merged RDD that runs the whole step and keeps only that endpoint's records. MyRunner binds
 * endpoints to queues: with several inputs a feeder thread splits records by flow index, otherwise
 * one producer reads the iterator. Both init and MyRunner sort endpoints by name, so flow indices
 * match queue slots.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.commons.util.QueueFlow;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.tasks.common.spark.FromSparkRecord;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.SparkUtil;
import com.garnolor.dqc.tasks.common.spark.ToSparkRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.spark.api.java.JavaSparkContext;

public class GenericComplexStepNode extends SparkNode {

    /**
     * When true, the merged input is cut to one partition before the outputs are mapped; init also
     * forces this whenever it unions two or more inputs.
     */
    private final boolean singlePartition;
    /**
     * Endpoints sorted by name; an endpoint's position here is the flow index stamped on its
     * records and the slot MyRunner uses for its input queue.
     */
    private final EndPoint[] eps;

    public GenericComplexStepNode(IProcessStepConfig step, boolean singlePartition) {
        this.singlePartition = singlePartition;
        this.eps = sortEps(step.getEndpoints());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void init(JavaSparkContext jsc, final SparkFactory factory, final ISparkStepRuntimeContext ctx,
            ISparkConnection[] inps, ISparkConnection[] outs) throws Exception {
        // Counts connections, not matched endpoints, and picks whether MyRunner uses per-endpoint
        // queues or one producer.
        boolean multiInput = inps.length > 1;
        IRdd<SparkRecord> unionRdd = null;
        boolean sp = singlePartition;
        // Each input is matched by name to an endpoint; for endpoints "a", "b", "c", an input on
        // "b" is tagged with flow 1. Inputs that match no endpoint are skipped.
        for (ISparkConnection inp : inps) {
            String epId = inp.getEpId();
            for (int i = 0; i < eps.length; i++) {
                EndPoint ep = eps[i];
                if (epId.equals(ep.getName())) {
                    // tag records with the index of their endpoint so they can be dispatched after the union
                    IRdd<SparkRecord> rdd = SparkUtil.setFlow(inp.getRdd(), i);
                    if (unionRdd == null) {
                        unionRdd = rdd;
                    } else {
                        // Once a second input is unioned, sp is set so the output path
                        // repartitions to one partition.
                        unionRdd = unionRdd.union(rdd);
                        sp = true;
                    }
                    break;
                }
            }
        }
        if (outs.length == 0) {
            if (unionRdd.isStream()) {
                // For streams each micro-batch gets its own runner, as a runner's input queues are
                // closed once its batch ends.
                unionRdd.toStream().foreachRdd(rdd -> newRunner(multiInput, ctx).process(rdd.toLocalIterator()));
            } else {
                // A null id maps no output endpoints, so process runs the step to the end and
                // returns an empty iterator; toLocalIterator brings every partition to the driver.
                MyRunner runner = new MyRunner(null, multiInput, ctx);
                runner.process(unionRdd.toRdd().toLocalIterator());
            }
        } else {
            if (sp) {
                // One partition means one runner sees all records of every merged input.
                unionRdd = unionRdd.repartition(1);
            }
            for (ISparkConnection out : outs) {
                // Each output gets its own function, so with two outputs the step runs twice over
                // the same data, each run keeping a different endpoint's records.
                out.setRdd(unionRdd.mapPartitions(new SparkFunction(ctx, multiInput, out.getEpId())));
            }
        }
    }

    /**
     * Sorts the given array in place by String.compareTo on the names and returns that same array.
     */
    protected static EndPoint[] sortEps(EndPoint[] eps) {
        Arrays.sort(eps, new Comparator<EndPoint>() {
            @Override
            public int compare(EndPoint o1, EndPoint o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        return eps;
    }

    /**
     * Wraps the checked exception from the constructor so the runner can be made inside the stream
     * lambda.
     */
    private static MyRunner newRunner(boolean multiInput, ISparkStepRuntimeContext ctx) {
        try {
            return new MyRunner(null, multiInput, ctx);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds its runner on the first call and reuses it for later partitions handled by the same
     * function instance.
     */
    private static class SparkFunction extends ContextHolder
            implements IRddFunction<Iterator<SparkRecord>, Iterator<SparkRecord>> {

        private final boolean multiInput;
        private final String id;
        private MyRunner runner;

        /**
         * id is the name of the output endpoint whose records this function returns.
         */
        protected SparkFunction(ISparkStepRuntimeContext ctx, boolean multiInput, String id) {
            super(ctx);
            this.multiInput = multiInput;
            this.id = id;
        }

        @Override
        public Iterator<SparkRecord> call(Iterator<SparkRecord> arg) throws Exception {
            if (runner == null) {
                runner = new MyRunner(id, multiInput, ctx);
            }
            return runner.process(arg);
        }
    }

    private static class MyRunner {

        private final boolean multiInput;
        private final ComplexStepRunner runner;
        private final QueueOut[] inputQueues;
        private final QueueProducer inputQueue;
        private final QueueMessenger targetQueue;

        @SuppressWarnings("unchecked")
        protected MyRunner(String id, boolean multiInput, ISparkStepRuntimeContext ctx) throws Exception {
            this.multiInput = multiInput;
            IProcessStepConfig step = ctx.getStep();
            Collection<EndPointMapping> epms = new ArrayList<>();
            QueueMessenger tgt = null;
            // Sorting again gives the same order as init, so index i here equals the flow index
            // stamped there.
            EndPoint[] eps = sortEps(step.getEndpoints());
            if (multiInput) {
                // Slots for unconnected or output endpoints stay null, and the feeder drops
                // records whose flow lands on a null slot. Each queue holds up to 1000 records and
                // is read in batches of 50.
                this.inputQueues = new QueueOut[eps.length];
                for (int i = 0; i < eps.length; i++) {
                    EndPoint ep = eps[i];
                    if (ep.isConnected() && ep.isInputEndPoint()) {
                        EndPointMapping epm = new EndPointMapping(ep, null,
                                inputQueues[i] = new QueueOut(ep.getRecordFormat(), 1000, 50));
                        epms.add(epm);
                    }
                }
                inputQueue = null;
            } else {
                inputQueues = null;
                // src keeps the last producer created, and it becomes the only input queue this
                // runner feeds.
                QueueProducer src = null;
                for (int i = 0; i < eps.length; i++) {
                    EndPoint ep = eps[i];
                    if (ep.isConnected() && ep.isInputEndPoint()) {
                        EndPointMapping epm = new EndPointMapping(ep, null, src = new QueueProducer(new FromSparkRecord(ep.getRecordFormat())));
                        epms.add(epm);
                    }
                }
                inputQueue = src;
            }
            // Only the connected output named by id gets a messenger converting back to
            // SparkRecord; every other connected output goes to QueueTrash and its records are
            // discarded.
            if (id != null) {
                for (int i = 0; i < eps.length; i++) {
                    EndPoint ep = eps[i];
                    if (ep.isConnected() && !ep.isInputEndPoint()) {
                        EndPointMapping epm;
                        if (id.equals(ep.getName())) {
                            epm = new EndPointMapping(ep, tgt = new QueueMessenger(new ToSparkRecord(ep.getRecordFormat())), null);
                        } else {
                            epm = new EndPointMapping(ep, new QueueTrash(), null);
                        }
                        epms.add(epm);
                    }
                }
                targetQueue = tgt;
            } else {
                targetQueue = null;
            }
            runner = new ComplexStepRunner(step, epms, ctx);
        }

        @SuppressWarnings("unchecked")
        protected Iterator<SparkRecord> process(final Iterator<SparkRecord> input) {
            if (multiInput) {
                // One-element array so the anonymous thread can record the first interruption.
                final Exception[] exc = new Exception[1];
                // feed each record into the input queue of its endpoint by flow index
                new Thread() {
                    // The copy lets the thread null out a slot without changing the runner's
                    // array; the queue objects themselves are shared.
                    private final QueueOut[] qs = Arrays.copyOf(inputQueues, inputQueues.length);

                    @Override
                    public void run() {
                        while (input.hasNext()) {
                            SparkRecord sr = input.next();
                            int flow = sr.getFlow();
                            QueueOut q = qs[flow];
                            if (q != null) {
                                try {
                                    q.put(sr);
                                } catch (InterruptedException e) {
                                    // On interruption that queue is closed and its slot nulled, so
                                    // later records of the same flow are dropped instead of put.
                                    q.close();
                                    qs[flow] = null;
                                    if (exc[0] == null) {
                                        exc[0] = e;
                                    }
                                }
                            }
                        }
                        // Closing every remaining queue after the input ends lets getBatch return
                        // null and the step's inputs finish.
                        for (QueueOut q : qs) {
                            if (q != null) {
                                q.close();
                            }
                        }
                    }
                }.start();
            } else {
                // Single input: the producer is handed the iterator directly and no extra thread
                // is started.
                inputQueue.init(input);
            }
            // Without a target the step is run to completion here; otherwise the returned iterator
            // yields records from the target queue.
            if (targetQueue == null) {
                runner.run();
                return Collections.emptyIterator();
            } else {
                return runner.run(targetQueue);
            }
        }
    }

    /**
     * Bounded queue filled by the feeder thread and read by the step in batches, each SparkRecord
     * converted to the endpoint's record format.
     */
    private static class QueueOut extends QueueFlow<SparkRecord> implements IQueueOutputEndpoint {

        private final int batchSize;
        private FromSparkRecord conv;

        /**
         * queueSize is the capacity passed to QueueFlow; batchSize caps the records returned by
         * one getBatch call.
         */
        private QueueOut(IRecordFormat fmt, int queueSize, int batchSize) {
            super(queueSize);
            this.batchSize = batchSize;
            this.conv = new FromSparkRecord(fmt);
        }

        @Override
        public void close() {
            super.close();
        }

        @Override
        public boolean isClosed() {
            return super.isClosed();
        }

        @Override
        public IRecord[] getBatch() throws InterruptedException {
            // A closed queue returns null at once.
            if (super.isClosed()) {
                return null;
            }
            Collection<IRecord> out = new ArrayList<IRecord>(batchSize);
            for (int i = 0; i < batchSize; i++) {
                SparkRecord sr = get();
                // A null from get ends the batch early.
                if (sr == null) {
                    break;
                }
                out.add(conv.convert(sr));
            }
            // An empty batch returns null rather than an empty array; with 120 records and batch
            // size 50 the calls give 50, 50, 20, then null.
            if (out.size() == 0) {
                return null;
            }
            return out.toArray(new IRecord[out.size()]);
        }
    }
}
