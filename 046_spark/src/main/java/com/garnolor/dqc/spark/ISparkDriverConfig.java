/*
 * Adds a Hadoop MapReduce Job to the Spark driver context.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.tasks.common.spark.ISparkDriverContext;

import org.apache.hadoop.mapreduce.Job;

public interface ISparkDriverConfig extends ISparkDriverContext {
	Job getJob();
}
