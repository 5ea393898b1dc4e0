/*
 * Writes RecordWritable records through a Hadoop OutputFormat. Both entry points run
 * processCommon, which merges the endpoint configuration into a Job configuration and checks
 * whether the output format is file-based. For file output it deletes the existing output
 * directory first. Each record is paired with a null key. A batch is saved once; a stream is saved
 * per micro-batch through SaveRddFunc, and file outputs get a fresh subfolder per batch from
 * FileNameGenerator.
 */
package com.garnolor.dqc.spark.resources;

import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.hadoop.fs.HadoopUtils;
import com.garnolor.dqc.spark.RddUtils;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IPairRdd;
import com.garnolor.dqc.tasks.common.spark.IPairRddB;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddPairFunction;
import com.garnolor.dqc.tasks.common.spark.Pair;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.OutputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.streaming.api.java.JavaStreamingContext;

public class HadoopOutputResource implements ISparkResource {

    /**
     * Pairs each record with a null key, leaving the record as the value for the output format.
     */
    private static final IRddPairFunction<RecordWritable, NullWritable, RecordWritable> F_TOPAIR = new IRddPairFunction<RecordWritable, NullWritable, RecordWritable>() {
        @Override
        public IPair<NullWritable, RecordWritable> call(RecordWritable arg) throws Exception {
            return new Pair<NullWritable, RecordWritable>(null, arg);
        }
    };

    @Override
    public void processBatch(JavaSparkContext sparkContext, Configuration conf, ResourceRegistry.ResourceEndPoint endPoint) throws Exception {
        processCommon(sparkContext, conf, endPoint);
    }

    @Override
    public void processStream(JavaStreamingContext streamingContext, Configuration conf, ResourceRegistry.ResourceEndPoint endPoint) throws Exception {
        processCommon(streamingContext.sparkContext(), conf, endPoint);
    }

    private void processCommon(JavaSparkContext sparkContext, Configuration conf, ResourceRegistry.ResourceEndPoint endPoint) throws IOException {
        ResourceRegistry.checkRecordType(endPoint, RecordWritable.class);
        Job job = Job.getInstance(conf);
        conf = job.getConfiguration();
        for (Map.Entry<String, String> me : endPoint.getConf()) {
            conf.set(me.getKey(), me.getValue());
        }
        // This check must come after the endpoint keys are merged, so that an output format set on
        // the endpoint is the one tested.
        boolean fileOutput = isFileOutput(conf);
        Path outPath;
        if (fileOutput) {
            outPath = FileOutputFormat.getOutputPath(job);
            // Clears the output directory read from the job configuration, so that the write
            // starts from an empty location.
            HadoopUtils.delete(outPath.getFileSystem(conf), outPath);
        } else {
            outPath = null;
        }
        IRdd<RecordWritable> rdd = endPoint.get();
        IPairRdd<NullWritable, RecordWritable> outRdd = rdd.mapToPair(F_TOPAIR);
        if (outRdd.isStream()) {
            if (fileOutput) {
                FileNameGenerator fng = new FileNameGenerator(conf);
                // Gives the base path to SaveRddFunc, which writes each batch to base/<generated
                // name> so batches do not overwrite each other.
                outRdd.toStream().foreachRdd(new SaveRddFunc(conf, outPath, fng));
            } else {
                // Non-file outputs reuse the same configuration for every batch.
                outRdd.toStream().foreachRdd(new SaveRddFunc(conf, null, null));
            }
        } else {
            outRdd.toRdd().saveAsNewAPIHadoopDataset(conf);
        }
    }

    /**
     * Runs once per stream batch. It keeps the configuration as a string map because Hadoop's
     * Configuration is not Serializable. The transient conf is rebuilt lazily, once per
     * deserialized instance, because it comes back null after serialization.
     */
    private static class SaveRddFunc implements Consumer<IPairRddB<NullWritable, RecordWritable>>, Serializable {

        private final Map<String, String> confMap;
        private final String path;
        private final FileNameGenerator fng;

        private transient Configuration conf = null;

        protected SaveRddFunc(Configuration conf, Path path, FileNameGenerator fng) {
            this.confMap = RddUtils.conf2map(conf);
            this.path = path == null ? null : path.toString();
            this.fng = fng;
        }

        @Override
        public void accept(IPairRddB<NullWritable, RecordWritable> r) {
            if (this.conf == null) {
                this.conf = RddUtils.map2conf(confMap);
            }
            if (this.path == null) {
                r.saveAsNewAPIHadoopDataset(conf);
            } else {
                // Each batch gets a copy of conf with its output directory set to path/<next
                // name>; conf itself is left unchanged.
                r.saveAsNewAPIHadoopDataset(fng.nextName(conf, new Path(this.path)));
            }
        }

    }

    private static boolean isFileOutput(Configuration conf) {
        // The default is the abstract OutputFormat, which is not a FileOutputFormat subclass, so
        // an unset output format counts as non-file output.
        Class<?> ofClass = conf.getClass("mapreduce.job.outputformat.class", OutputFormat.class);
        return FileOutputFormat.class.isAssignableFrom(ofClass);
    }

}
