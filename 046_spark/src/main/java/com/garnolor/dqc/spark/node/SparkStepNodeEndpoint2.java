/*
 * Connects a step driver to the holder kept by the base class instead of reading or writing Hadoop
 * files itself. An input endpoint takes the holder's RecordWritable RDD, converts it to
 * SparkRecord and hands it to the driver on a connection named in. An output endpoint lets the
 * driver fill a connection named out, then converts that RDD back and puts it into the holder.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.spark.SparkContextImpl;
import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.api.java.JavaSparkContext;

public class SparkStepNodeEndpoint2 extends IOStepNodeBase2 {
    private final static IRddFunction<RecordWritable, SparkRecord> RW2SR =
            new IRddFunction<RecordWritable, SparkRecord>() {
                @Override
                public SparkRecord call(RecordWritable arg) throws Exception {
                    // TODO: id?
                    return new SparkRecord(0L, arg.getData());
                }
            };

    /**
     * A plain map rather than a pair map, because the holder takes an RDD of RecordWritable
     * without keys.
     */
    private final static IRddFunction<SparkRecord, RecordWritable> SR2RW =
            new IRddFunction<SparkRecord, RecordWritable>() {
                @Override
                public RecordWritable call(SparkRecord arg) throws Exception {
                    return new RecordWritable(arg.getData());
                }
            };

    private final ISparkDriver driver;
    /**
     * Taken from the step when the node is built; it fixes which branch init takes.
     */
    private final boolean input;

    public SparkStepNodeEndpoint2(ISparkDriver driver, IMREndPointStep step) {
        super(step);
        this.driver = driver;
        input = step.input();
    }

    @Override
    public void configureResources(ISparkResourceRegistry registry, Configuration conf) throws Exception {
        // The base class setup runs first, then the driver registers its own resources.
        super.configureResources(registry, conf);
        driver.configureResources(registry);
    }

    @Override
    public void init(JavaSparkContext jsc, SparkFactory factory, ISparkStepRuntimeContext ctx,
            ISparkConnection[] inps, ISparkConnection[] outs) {
        SparkContextImpl spCtx = new SparkContextImpl(jsc);
        if (input) {
            // The caller's input array is replaced by one connection fed from the holder.
            inps = new ISparkConnection[] {new SparkConnection("in")};
            @SuppressWarnings("deprecation")
            IRdd<RecordWritable> rdd = holder.get();
            inps[0].setRdd(rdd.map(RW2SR));
            driver.init(spCtx, ctx, inps, outs);
        } else {
            outs = new ISparkConnection[] {new SparkConnection("out")};
            // The driver must set an RDD on out before it is converted and stored in the holder.
            driver.init(spCtx, ctx, inps, outs);
            final IRdd<RecordWritable> rdd = outs[0].getRdd()
                    .map(SR2RW);
            holder.put(rdd);
        }
    }

    /**
     * Local connection holding an endpoint id and the RDD a driver sets on it.
     */
    private static class SparkConnection implements ISparkConnection {
        private final String epId;
        private IRdd<SparkRecord> rdd;

        private SparkConnection(String epId) {
            this.epId = epId;
        }

        @Override
        public String getEpId() {
            return epId;
        }

        @Override
        public IRdd<SparkRecord> getRdd() {
            return rdd;
        }

        @Override
        public void setRdd(IRdd<SparkRecord> rdd) {
            this.rdd = rdd;
        }
    }
}
