/*
 * Forwards records from the single input endpoint to the single output endpoint unchanged, for
 * both a queue-based runtime and a Spark driver. In the queue runtime, TheInstance reads batches
 * from the input queue and puts them on the output queue until input ends, then closes the output
 * queue. In Spark, every output connection gets the input RDD, which is cached first when more
 * than one output consumes it. A listener registered in the constructor keeps the output record
 * format equal to the input format.
 */
package com.garnolor.dqc.tasks.flow;

import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

/**
 * Step configuration with one input and one output endpoint; createComplexStep builds the queue
 * runtime and createSparkDriver builds the Spark wiring.
 */
@Algorithm(
        category = @AlgorithmCategory("category.flow_control"),
        largeIcon = "icons/Multiplicator.large.png"
)
public class Multiplicator extends ComplexStepConfigBase implements ISparkStep {
    private EndPoint in;
    private EndPoint out;

    public Multiplicator() {
        super(null);
        in = new EndPoint(this, "in", true, false, 1);
        out = new EndPoint(this, "out", false, true, 1);
        // Registered in the constructor, so the output format follows every later change of the
        // input format.
        in.addRecordFormatListener(new InListener());
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] { in, out };
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
        // Resolves the queue feeding the input endpoint and the queue behind the output endpoint
        // from the endpoint mappings given for this run.
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);
        return new TheInstance(qIn, qOut);
    }

    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        return null;
    }

    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        return new SparkDriverBase() {
            @Override
            public void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {
                IRdd<SparkRecord> rdd = inps[0].getRdd();
                // Caching only with several outputs avoids recomputing the input lineage once per
                // consumer; a single output uses the RDD as is.
                if (outs.length > 1) {
                    rdd = rdd.cache();
                }
                for (ISparkConnection out : outs) {
                    out.setRdd(rdd);
                }
            }
        };
    }

    private static class TheInstance extends ComplexStepBase {
        private final IQueueOutputEndpoint qIn;
        private final IQueueInputEndpoint qOut;

        private TheInstance(IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut) {
            this.qIn = qIn;
            this.qOut = qOut;
        }

        @Override
        public void run() throws Exception {
            IRecord[] batch;
            // getBatch yields null at end of input; each batch is passed on as the same array, and
            // closing qOut afterwards signals end of input downstream.
            while ((batch = qIn.getBatch()) != null) {
                qOut.putBatch(batch);
            }
            qOut.close();
        }
    }

    private class InListener implements IRecordFormatListener{
        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            // Reads the input endpoint's current format instead of using newValue, so the output
            // copies whatever the input holds at that moment.
            out.setRecordFormat(in.getRecordFormat());
        }
    }
}
