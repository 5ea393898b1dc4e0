/*
 * Performs the same per-output processing as InputStepNode, but takes the input RDD from the
 * holder that IOStepNodeBase2.configureResources registered under "in" rather than building a
 * Hadoop RDD here. init therefore depends on configureResources having run. Each connected output
 * receives the input RDD mapped per partition by a SparkFunction. That function's lazily created
 * MyRunner runs the step and keeps only the records of that output's end point.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.tasks.common.hadoop.IMRInput;
import com.garnolor.dqc.tasks.common.hadoop.IMRInputRuntime;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.ToSparkRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.spark.api.java.JavaSparkContext;

public class InputStepNode2 extends IOStepNodeBase2 {

    public InputStepNode2(IMREndPointStep step) throws Exception {
        super(step);
    }

    @Override
    public void init(JavaSparkContext jsc, SparkFactory factory, ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) throws Exception {
        // holder is assigned only in configureResources; before that call it is still null.
        IRdd<RecordWritable> inputRdd = holder.get();

        // Cache input rdd in case of several output targets
        if (outs.length > 1) {
            // Each output's mapping is evaluated on its own, so without the cache the registered
            // input would be computed once per output.
            inputRdd = inputRdd.cache();
        }

        for (ISparkConnection out : outs) {
            // Giving each output a function with its own end point id means each partition runs
            // the step once per output.
            out.setRdd(inputRdd.mapPartitions(new SparkFunction(ctx, out.getEpId())));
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
            // Built on the first call and reused for later partitions processed by this function
            // instance.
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
            // Input end points get an empty queue, the output named by id gets a converting
            // messenger, and other connected outputs get a trash queue; unconnected end points are
            // skipped.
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
            // Null if no connected output end point matches id.
            targetQueue = tgt;

            runner = new ComplexStepRunner(step, epms, ctx);
        }

        private Iterator<SparkRecord> process(final Iterator<RecordWritable> input) {
            IMRInputRuntime mri = (IMRInputRuntime)runner.getStepRuntime();
            // The step's input is reset on each call, so a reused runner reads the current
            // partition rather than a previous one.
            mri.setMRMode();
            mri.setInput(new IMRInput() {
                public void progress() {
                }

                public Object[] getInputRow() throws Exception {
                    // Null signals the end of the partition iterator; otherwise the record's data
                    // array is handed to the step.
                    return input.hasNext() ? input.next().getData() : null;
                }
            });

            // The returned iterator, driven by the selected output's messenger, is the partition's
            // output.
            return runner.run(targetQueue);
        }

    }
}
