package com.garnolor.dqc.spark;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.api.java.JavaSparkContext;

/**
 * One Spark execution that can be run, asked to stop, and disposed.
 */
public interface ISparkRun {

	/**
	 * Runs the execution.
	 */
	void run(JavaSparkContext jsc, Configuration conf) throws Exception;

	/**
	 * Requests the run to stop.
	 */
	boolean stop();

	/**
	 * Dispose this Run.
	 */
	void dispose() throws Exception;
}
