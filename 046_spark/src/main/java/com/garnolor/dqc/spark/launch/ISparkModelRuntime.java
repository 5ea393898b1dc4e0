/*
 * Spark-specific launch runtime: a launcher asks it for a runnable built from the Spark, Hadoop
 * and config store settings, then runs that runnable with a SparkSession and disposes of it.
 */
package com.garnolor.dqc.spark.launch;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.hadoop.runner.ILaunchModel;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.SparkConf;
import org.apache.spark.sql.SparkSession;

public interface ISparkModelRuntime extends ILaunchModel.ILaunchModelRuntime {
	
	ISparkModelRunnable createRunnable(SparkConf sparkConf, Configuration hadoopConf, IConfigStore confStore, ILogger logger) throws Exception;
	
	/**
	 * Launchers in this package call run once with the session, then call dispose, including after
	 * a failed run.
	 */
	public interface ISparkModelRunnable {
		void run(SparkSession spark, Configuration hadoopConf) throws Exception;
		
		boolean stop();
		
		void dispose() throws Exception;
	}
}
