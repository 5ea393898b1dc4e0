/*
 * Holds the driver's Hadoop Configuration and SparkConf. Classes are registered with Kryo on the
 * SparkConf, and each getJob call creates a new MapReduce Job from the Configuration.
 */
package com.garnolor.dqc.spark;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.Job;
import org.apache.spark.SparkConf;

public class SparkDriverConfig implements ISparkDriverConfig {
    private final Configuration conf;
    private final SparkConf sparkConf;

    public SparkDriverConfig(Configuration conf, SparkConf sparkConf) {
        this.conf = conf;
        this.sparkConf = sparkConf;
    }

    @Override
    public void registerClasses(Class<?>... clss) {
        sparkConf.registerKryoClasses(clss);
    }

    @Override
    public Job getJob() {
        try {
            return Job.getInstance(conf);
        } catch (IOException e) {
            // An IOException from creating the Job is rethrown as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
