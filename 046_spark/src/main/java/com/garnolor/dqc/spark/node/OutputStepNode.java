/*
 * Writes the records arriving on the step's first input connection through the job's Hadoop output
 * format. init deletes the configured output path if one is set, then maps each partition through
 * a SparkFunction. It pairs each resulting record with a null key and saves the pairs with the
 * job's configuration. Within a partition, MyRunner feeds the SparkRecords to the step through a
 * QueueProducer on its input end point. It collects what the step writes through a MyMessenger,
 * whose RecordWritables form the partition's output.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.hadoop.fs.HadoopUtils;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.spark.ISparkDriverConfig;
import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.tasks.common.hadoop.IMROutput;
import com.garnolor.dqc.tasks.common.hadoop.IMROutputRuntime;
import com.garnolor.dqc.tasks.common.spark.FromSparkRecord;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IPairRddB;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.IRddPairFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.spark.api.java.JavaSparkContext;

public class OutputStepNode extends IOStepNodeBase {

    /**
     * Builds the key/value pairs the Hadoop save needs, with a null key and the record as the
     * value.
     */
    private static final IRddPairFunction<RecordWritable, NullWritable, RecordWritable> TPF = new IRddPairFunction<RecordWritable, NullWritable, RecordWritable>() {
        @Override
        public IPair<NullWritable, RecordWritable> call(RecordWritable t) throws Exception {
            return new Pair<NullWritable, RecordWritable>(null, t);
        }
    };

    public OutputStepNode(IMREndPointStep step, ISparkDriverConfig sparkCfg) throws Exception {
        super(step, sparkCfg);
    }

    @Override
    public void init(JavaSparkContext jsc, SparkFactory factory, ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) throws Exception {
        // Only the first input connection is read; any further ones are ignored.
        IRdd<SparkRecord> inputRdd = inps[0].getRdd();

        Job job = getConfigJob();
        Configuration conf  = job.getConfiguration();
        // Remove existing output folder
        {
            // Deleting first lets a rerun write to the same path; FileOutputFormat.getOutputPath
            // returns null when no output path is configured, and then nothing is deleted.
            Path outPath = FileOutputFormat.getOutputPath(job);
            if (outPath != null) {
                FileSystem outFs = outPath.getFileSystem(conf);
                HadoopUtils.delete(outFs, outPath);
            }
        }

        IRdd<RecordWritable> output = inputRdd.mapPartitions(new SparkFunction(ctx));
        // The cast relies on mapToPair returning an IPairRddB, the type that offers the Hadoop
        // dataset save.
        IPairRddB<NullWritable, RecordWritable> tmp = (IPairRddB<NullWritable, RecordWritable>) output.mapToPair(TPF);
        // The job's configuration, which carries the output format and path, drives the save.
        tmp.saveAsNewAPIHadoopDataset(conf);
    }

    private static class SparkFunction extends SparkNode.ContextHolder implements IRddFunction<Iterator<SparkRecord>,Iterator<RecordWritable>> {
        private MyRunner runner;

        protected SparkFunction(ISparkStepRuntimeContext ctx) {
            super(ctx);
        }

        @Override
        public Iterator<RecordWritable> call(Iterator<SparkRecord> arg) throws Exception {
            // The runner is created on the first call and reused by later calls on this instance.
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
            // Each connected input end point gets a QueueProducer converting SparkRecords to
            // IRecords; if there are several, only the last one is kept in sourceQueue and fed.
            // Connected outputs get trash queues, because the step's real output goes through
            // messenger.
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

            // The step runtime writes its rows through this messenger, so it is set once here
            // before any run.
            messenger = new MyMessenger();
            ((IMROutputRuntime)runner.getStepRuntime()).setOutput(messenger);
        }

        private Iterator<RecordWritable> process(Iterator<SparkRecord> input) {
            // init resets the producer's closed flag, so the same runner can process another
            // partition after the previous iterator was drained.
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
            // convertRecord below wraps each written row array in a RecordWritable.
            super.addRecord(row);
        }

        @Override
        protected RecordWritable convertRecord(Object[] rec) {
            return new RecordWritable(rec);
        }

    }
}
