/*
 * Declares the driver-side setup of a generic Spark step, which receives the Spark context, an RDD
 * provider, the step's runtime context and a name-keyed map of record RDDs, and returns a map of
 * the same type.
 */
package com.garnolor.dqc.spark.steps;

import com.garnolor.dqc.spark.IRddProvider;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.Map;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;

/**
 * Driver part of the generic spark based step evaluation.
 */
public interface IGenericSparkDriver {


    Map<String, JavaRDD<SparkRecord>> init(JavaSparkContext sparkContext, IRddProvider rddProvider, ISparkStepRuntimeContext stepRuntimeContext, Map<String, JavaRDD<SparkRecord>> rddMap) throws Exception;

}
