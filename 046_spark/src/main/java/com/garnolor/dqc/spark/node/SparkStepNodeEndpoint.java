/*
 * Turns an endpoint step into a Spark node that reads or writes records through the Hadoop job set
 * up by the base class. For an input endpoint, init loads key/value pairs with the job's input
 * format, keeps the values, converts them to SparkRecord and gives the driver a single connection
 * named in. For an output endpoint, it clears the output path, lets the driver fill a single
 * connection named out, converts those records into writable pairs and saves them with the job
 * configuration.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.hadoop.fs.HadoopUtils;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.spark.ISparkDriverConfig;
import com.garnolor.dqc.spark.Rdd;
import com.garnolor.dqc.spark.SparkContextImpl;
import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IPairRddB;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.IRddPairFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;

public class SparkStepNodeEndpoint extends IOStepNodeBase {
    /**
     * Each record gets the id 0 and the data of the writable.
     */
    private final static IRddFunction<RecordWritable, SparkRecord> RW2SR =
            new IRddFunction<RecordWritable, SparkRecord>() {
                @Override
                public SparkRecord call(RecordWritable arg) throws Exception {
                    // TODO: id?
                    return new SparkRecord(0L, arg.getData());
                }
            };

    /**
     * Builds a pair with a null key and the record's data as a RecordWritable value, the pair
     * shape that saveAsNewAPIHadoopDataset writes.
     */
    private final static IRddPairFunction<SparkRecord, NullWritable, RecordWritable> SR2RW =
            new IRddPairFunction<SparkRecord, NullWritable, RecordWritable>() {
                @Override
                public IPair<NullWritable, RecordWritable> call(SparkRecord arg) throws Exception {
                    return new Pair<NullWritable, RecordWritable>(null, new RecordWritable(arg.getData()));
                }
            };

    private final ISparkDriver driver;
    /**
     * Read from the step once at construction; it chooses between the reading and writing paths of
     * init.
     */
    private final boolean input;

    public SparkStepNodeEndpoint(ISparkDriver driver, IMREndPointStep step,
        ISparkDriverConfig sparkDriverConfig) {
        super(step, sparkDriverConfig);
        this.driver = driver;
        input = step.input();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void init(JavaSparkContext jsc, SparkFactory factory, ISparkStepRuntimeContext ctx,
            ISparkConnection[] inps, ISparkConnection[] outs) throws Exception {
        SparkContextImpl spCtx = new SparkContextImpl(jsc);
        Job job = getConfigJob();
        if (input) {
            // The caller's input array is replaced, so the driver sees only the Hadoop input under
            // the id in, while outputs pass through unchanged.
            inps = new ISparkConnection[] {new SparkConnection("in")};
            @SuppressWarnings("deprecation")
            JavaRDD<RecordWritable> inputRdd = jsc
                    .newAPIHadoopRDD(job.getConfiguration(), (Class) job.getInputFormatClass(), LongWritable.class,
                            RecordWritable.class)
                    .values();
            IRdd<RecordWritable> rdd = Rdd.wrap(factory.getFunctionWrapper(), inputRdd);
            inps[0].setRdd(rdd.map(RW2SR));
            driver.init(spCtx, ctx, inps, outs);
        } else {
            Configuration conf = job.getConfiguration();
            Path outPath = FileOutputFormat.getOutputPath(job);
            // An existing output path is deleted before writing, because Hadoop output formats
            // normally refuse an existing directory. Nothing is deleted when the job has no path
            // set.
            if (outPath != null) {
                HadoopUtils.delete(outPath.getFileSystem(conf), outPath);
            }

            outs = new ISparkConnection[] {new SparkConnection("out")};
            // The driver must set an RDD on the out connection, since it is read right after init
            // returns.
            driver.init(spCtx, ctx, inps, outs);
            IPairRddB<NullWritable, RecordWritable> rdd =
                (IPairRddB<NullWritable, RecordWritable>) outs[0].getRdd()
                        .mapToPair(SR2RW);

            rdd.saveAsNewAPIHadoopDataset(conf);
        }
    }

    /**
     * Minimal connection holding one endpoint id and the RDD set on it.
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
