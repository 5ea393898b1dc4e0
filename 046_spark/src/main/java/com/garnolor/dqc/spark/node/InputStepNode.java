/*
 * Turns an input end point step into one Spark RDD per connected output. init reads the records
 * through the job's Hadoop input format and caches them when more than one output consumes them.
 * It then maps each partition through a SparkFunction bound to that output's end point id. On an
 * executor, SparkFunction lazily builds a MyRunner, which wires the step's endpoints to queues,
 * runs the step with rows pulled from the partition iterator, and returns only the records of its
 * own end point.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.spark.ISparkDriverConfig;
import com.garnolor.dqc.spark.Rdd;
import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.tasks.common.hadoop.IMRInput;
import com.garnolor.dqc.tasks.common.hadoop.IMRInputRuntime;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.ToSparkRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;

public class InputStepNode extends IOStepNodeBase {

    public InputStepNode(IMREndPointStep step, ISparkDriverConfig sparkCfg) throws Exception {
        super(step, sparkCfg);
    }

    @Override
    public void init(JavaSparkContext jsc, SparkFactory factory, ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) throws Exception {
        // The job comes from the base class and supplies both the Hadoop configuration and the
        // input format class used to read the records.
        Job job = getConfigJob();

        // TODO: provide support for splitable data sources
        JavaRDD<RecordWritable> inputRdd = jsc.newAPIHadoopRDD(
                job.getConfiguration(),
                (Class) job.getInputFormatClass(),
                LongWritable.class,
                RecordWritable.class
        ).values();
        // Cache input rdd in case of several output targets
        if (outs.length > 1) {
            // Each output's mapPartitions below is evaluated separately, so without caching the
            // source would be read once per output; with three outputs, three reads.
            inputRdd = inputRdd.cache();
        }

        for (ISparkConnection out : outs) {
            // Every output gets its own function carrying its end point id, so each partition runs
            // the step once per output and each run keeps only that output's records.
            out.setRdd(Rdd.wrap(factory.getFunctionWrapper(), inputRdd).mapPartitions(new SparkFunction(ctx, out.getEpId())));
        }
    }

    public static class SparkFunction extends SparkNode.ContextHolder implements IRddFunction<Iterator<RecordWritable>,Iterator<SparkRecord>> {
        private final String id;
        private MyRunner runner;

        protected SparkFunction(ISparkStepRuntimeContext ctx, String id) {
            super(ctx);
            this.id = id;
        }

        @Override
        public Iterator<SparkRecord> call(Iterator<RecordWritable> arg) throws Exception {
            // The runner is built on the first call and reused for later partitions handled by the
            // same function instance.
            if (runner == null) {
                runner = new MyRunner(id, ctx);
            }
            return runner.process(arg);
        }
    }

    private static class MyRunner {
        private final ComplexStepRunner runner;
        private final QueueMessenger targetQueue;

        private MyRunner(final String id, ISparkStepRuntimeContext ctx) throws Exception {
            // Connected input end points get an empty queue, and the output named by id gets a
            // messenger converting records to SparkRecord. Every other connected output gets a
            // trash queue that drops its records; unconnected end points are skipped.
            IMREndPointStep step = (IMREndPointStep) ctx.getStep();
            Collection<EndPointMapping> epms = new ArrayList<>();
            QueueMessenger tgt = null;
            for (EndPoint ep : step.getEndpoints()) {
                if (ep.isConnected()) {
                    EndPointMapping epm;
                    if (ep.isInputEndPoint()) {
                        epm = new EndPointMapping(ep, null, new QueueEmpty());
                    } else {
                        if (id.equals(ep.getName())) {
                            epm = new EndPointMapping(ep, tgt = new QueueMessenger(new ToSparkRecord(ep.getRecordFormat())), null);
                        } else {
                            epm = new EndPointMapping(ep, new QueueTrash(), null);
                        }
                    }
                    epms.add(epm);
                }
            }
            // Stays null if no connected output end point has the name id.
            targetQueue = tgt;

            runner = new ComplexStepRunner(step, epms, ctx);
        }

        private Iterator<SparkRecord> process(final Iterator<RecordWritable> input) {
            IMRInputRuntime mri = (IMRInputRuntime)runner.getStepRuntime();
            // The input is replaced on every call, so a reused runner reads from the current
            // partition's iterator.
            mri.setMRMode();
            mri.setInput(new IMRInput() {
                public void progress() {
                }

                public Object[] getInputRow() throws Exception {
                    // Returns null once the partition iterator is exhausted; otherwise the next
                    // record's data array.
                    return input.hasNext() ? input.next().getData() : null;
                }
            });

            // The selected output's messenger is passed to the runner, whose returned iterator
            // becomes this partition's result.
            return runner.run(targetQueue);
        }

    }
}
