/*
 * Output counterpart to InputStepNode2. Instead of saving the records itself, init maps the first
 * input connection's records per partition into RecordWritables. It puts that RDD into the holder
 * registered under "out" by configureResources, leaving the write to that registered resource. Per
 * partition, MyRunner feeds the step from a QueueProducer on its input end point and gathers the
 * rows the step writes through MyMessenger.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.tasks.common.hadoop.IMROutput;
import com.garnolor.dqc.tasks.common.hadoop.IMROutputRuntime;
import com.garnolor.dqc.tasks.common.spark.FromSparkRecord;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.spark.api.java.JavaSparkContext;

public class OutputStepNode2 extends IOStepNodeBase2 {
    
    public OutputStepNode2(IMREndPointStep step) throws Exception {
        super(step);
    }

    @Override
    public void init(JavaSparkContext jsc, SparkFactory factory, ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) throws Exception {
        IRdd<SparkRecord> inputRdd = inps[0].getRdd();
        // holder is set in configureResources, so that call must come before init or this line
        // dereferences null.
        holder.put(inputRdd.mapPartitions(new SparkFunction(ctx)));
    }

    private static class SparkFunction extends SparkNode.ContextHolder implements IRddFunction<Iterator<SparkRecord>,Iterator<RecordWritable>> {
        private MyRunner runner;

        protected SparkFunction(ISparkStepRuntimeContext ctx) {
            super(ctx);
        }

        @Override
        public Iterator<RecordWritable> call(Iterator<SparkRecord> arg) throws Exception {
            // Built once on the first call and reused for later partitions of this instance.
            if (runner == null) {
                runner = new MyRunner(ctx);
            }
            return runner.process(arg);
        }
    }

    private static class MyRunner {
        private final ComplexStepRunner runner;
        private final QueueProducer sourceQueue;
        private final MyMessenger messenger;

        private MyRunner(ISparkStepRuntimeContext ctx) throws Exception {
            // Each connected input end point gets a converting QueueProducer, but only the last
            // one assigned is kept and fed; connected outputs get trash queues.
            IComplexStepConfig cStep = (IComplexStepConfig)ctx.getStep();
            Collection<EndPointMapping> epms = new ArrayList<>();
            QueueProducer src = null;
            for (EndPoint ep : cStep.getEndpoints()) {
                if (ep.isConnected()) {
                    EndPointMapping epm;
                    if (ep.isInputEndPoint()) {
                        epm = new EndPointMapping(ep, null, src = new QueueProducer(new FromSparkRecord(ep.getRecordFormat())));
                    } else {
                        epm = new EndPointMapping(ep, new QueueTrash(), null);
                    }
                    epms.add(epm);
                }
            }
            sourceQueue = src;

            runner = new ComplexStepRunner(cStep, epms, ctx);

            // The output runtime sends every row it writes to this messenger, so it is attached
            // before the first run.
            messenger = new MyMessenger();
            ((IMROutputRuntime)runner.getStepRuntime()).setOutput(messenger);
        }

        private Iterator<RecordWritable> process(Iterator<SparkRecord> input) {
            // init reopens the producer on the new iterator, so the runner can be reused across
            // partitions.
            sourceQueue.init(input);
            return runner.run(messenger);
        }
    }

    /**
     * Collects records to be written as output.
     */
    private static class MyMessenger extends RecordMessenger<Object[], RecordWritable> implements IMROutput {
        private MyMessenger() {
            super(1000);
        }

        public void write(Object[] row) throws Exception {
            super.addRecord(row);
        }

        @Override
        protected RecordWritable convertRecord(Object[] rec) {
            // Each row array written by the step becomes one RecordWritable.
            return new RecordWritable(rec);
        }

    }
}
