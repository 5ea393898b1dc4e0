/*
 * Reads an input endpoint through Hadoop's new MapReduce input-format API. createRdd copies the
 * endpoint's configuration entries onto a Job's configuration, lets the Job resolve the input
 * format class, and keeps only the RecordWritable values of the resulting pair RDD. Batch mode
 * wraps that RDD as an Rdd. Streaming mode queues the single RDD into queueStream, so the stream
 * delivers the input once.
 */
package com.garnolor.dqc.spark.resources;

import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.spark.Rdd;
import com.garnolor.dqc.spark.RddStream;
import com.garnolor.dqc.spark.SparkFactory;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.streaming.api.java.JavaDStream;
import org.apache.spark.streaming.api.java.JavaStreamingContext;

public class HadoopInputResource implements ISparkResource {

    @Override
    public void processBatch(JavaSparkContext sparkContext, Configuration conf, ResourceRegistry.ResourceEndPoint endPoint) throws Exception {
        JavaRDD<RecordWritable> sourceRdd = createRdd(sparkContext, conf, endPoint);
        endPoint.put(Rdd.wrap(SparkFactory.getFactory().getFunctionWrapper(), sourceRdd));
    }

    @Override
    public void processStream(JavaStreamingContext streamingContext, Configuration conf, ResourceRegistry.ResourceEndPoint endPoint) throws Exception {
        Queue<JavaRDD<RecordWritable>> queue = new LinkedList<>();
        JavaSparkContext jsc = streamingContext.sparkContext();
        queue.add(createRdd(jsc, conf, endPoint));
        JavaDStream<RecordWritable> stream = streamingContext.queueStream(queue);
        endPoint.put(RddStream.wrap(SparkFactory.getFactory().getFunctionWrapper(), stream));
    }

    private static JavaRDD<RecordWritable> createRdd(JavaSparkContext sparkContext, Configuration conf, ResourceRegistry.ResourceEndPoint endPoint) throws Exception {
        ResourceRegistry.checkRecordType(endPoint, RecordWritable.class);
        // Job.getInstance works on a copy of conf, so the endpoint keys set below change only this
        // job's configuration.
        Job job = Job.getInstance(conf);
        conf = job.getConfiguration();
        for (Map.Entry<String, String> me : endPoint.getConf()) {
            // Endpoint entries overwrite same-named keys from the global configuration.
            conf.set(me.getKey(), me.getValue());
        }
        // getInputFormatClass reads the input format from the configuration just filled. Keys are
        // declared as LongWritable and then dropped by values().
        return sparkContext.newAPIHadoopRDD(conf, (Class) job.getInputFormatClass(), LongWritable.class, RecordWritable.class).values();
    }

}
