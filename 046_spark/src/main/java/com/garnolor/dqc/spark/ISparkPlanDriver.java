package com.garnolor.dqc.spark;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.api.java.JavaSparkContext;

/**
 * Executes a plan on Spark. Input and output names are keyed to their record formats.
 */
public interface ISparkPlanDriver {

	/**
	 * Map of input names expected and their data formats
	 */
	Map<String, IRecordFormat> getInputs();

	/**
	 * Map of output names expected and their data formats
	 */
	Map<String, IRecordFormat> getOutputs();

	/**
	 * Ask driver for new spark resources
	 */
	void configureResources(ISparkResourceRegistry registry, Configuration jobConfig) throws Exception;

	/**
	 * Execute plan with given spark context and inputs. The inputs should correspond to
	 * 'getInputs' method.
	 */
	Map<String, IRdd<SparkRecord>> run(JavaSparkContext jsc, Map<String, IRdd<SparkRecord>> inputs) throws Exception;
}
