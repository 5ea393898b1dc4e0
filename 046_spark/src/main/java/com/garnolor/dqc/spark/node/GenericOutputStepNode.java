/*
 * Runs a terminal step over a single input RDD, optionally cut to one partition, by feeding each
 * partition through a ComplexStepRunner. The connected input endpoint reads the partition and
 * every connected output discards its records into QueueTrash. Nothing is set on outgoing
 * connections; foreachPartition drives execution.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.spark.SparkFactory;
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

public class GenericOutputStepNode extends SparkNode {

    private final boolean singlePartition;

    /**
     * The context argument is not stored; init receives it again.
     */
    public GenericOutputStepNode(ISparkStepRuntimeContext ctx, boolean singlePartition) {
        this.singlePartition = singlePartition;
    }

    @Override
    public void init(JavaSparkContext jsc, SparkFactory factory, ISparkStepRuntimeContext ctx, ISparkConnection[] inps,
            ISparkConnection[] outs) {
        IRdd<SparkRecord> inputRdd = inps[0].getRdd();
        // One partition means a single runner instance sees every record.
        if (singlePartition) {
            inputRdd = inputRdd.repartition(1);
        }
        inputRdd.foreachPartition(new SparkFunction(ctx));
    }

    private static class SparkFunction extends ContextHolder implements IRddFunction<Iterator<SparkRecord>, Object> {

        private MyRunner runner;

        protected SparkFunction(ISparkStepRuntimeContext ctx) {
            super(ctx);
        }

        @Override
        public Object call(Iterator<SparkRecord> arg) throws Exception {
            // The runner is created on the first call and reused for later partitions handled by
            // this function instance.
            if (runner == null) {
                runner = new MyRunner(ctx);
            }
            runner.process(arg);
            return null;
        }
    }

    private static class MyRunner {

        private final ComplexStepRunner runner;
        private final QueueProducer sourceQueue;

        @SuppressWarnings("unchecked")
        private MyRunner(ISparkStepRuntimeContext ctx) throws Exception {
            IComplexStepConfig step = (IComplexStepConfig) ctx.getStep();
            Collection<EndPointMapping> epms = new ArrayList<>();
            QueueProducer src = null;
            for (EndPoint ep : step.getEndpoints()) {
                if (ep.isConnected()) {
                    EndPointMapping epm;
                    // Input endpoints read the partition; output endpoints get QueueTrash so any
                    // records they emit are dropped.
                    if (ep.isInputEndPoint()) {
                        epm = new EndPointMapping(ep, null, src = new QueueProducer(new FromSparkRecord(ep.getRecordFormat())));
                    } else {
                        epm = new EndPointMapping(ep, new QueueTrash(), null);
                    }
                    epms.add(epm);
                }
            }
            this.sourceQueue = src;
            this.runner = new ComplexStepRunner(step, epms, ctx);
        }

        /**
         * The iterator must be handed to the source queue before run, which processes the
         * partition to completion.
         */
        private void process(Iterator<SparkRecord> input) throws Exception {
            sourceQueue.init(input);
            runner.run();
        }
    }
}
