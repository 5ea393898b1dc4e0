/*
 * Defines a resource that binds an endpoint to Spark in batch or streaming mode. It also provides
 * helpers that obtain a SparkSession for an existing SparkContext.
 */
package com.garnolor.dqc.spark.resources;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.SparkContext;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.streaming.api.java.JavaStreamingContext;

public interface ISparkResource {

    public void processBatch(JavaSparkContext sparkContext, Configuration conf, ResourceRegistry.ResourceEndPoint endPoint) throws Exception;

    public void processStream(JavaStreamingContext streamingContext, Configuration conf, ResourceRegistry.ResourceEndPoint endPoint) throws Exception;

    public static SparkSession getSparkSession(JavaSparkContext sparkContext) {
        return getSparkSession(sparkContext.sc());
    }

    public static SparkSession getSparkSession(SparkContext sparkContext) {
        // getOrCreate reuses an existing session when one is available, and otherwise builds one
        // over the given context.
        return SparkSession.builder().sparkContext(sparkContext).getOrCreate();
    }

}
