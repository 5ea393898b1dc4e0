/*
 * Gives Spark plan code its process and algorithm contexts, step configurations, runtimes and
 * filters by id, and named streams.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;

import java.io.InputStream;
import java.io.OutputStream;

public interface ISparkRuntimeContext {

	IProcessContext getProcessContext();
	IAlgorithmContext getAlgorithmContext(String name);
	IProcessStepConfig getStep(String id);

	ISparkRuntime getRuntime(String id);
	IFilterStep.IFilterStepFilter getFilter(String id) throws Exception;

	/**
	 * Work streams can be written and read back by name, while getOutputStream has no input
	 * counterpart.
	 */
	OutputStream getWorkOutputStream(String name) throws Exception;
	InputStream getWorkInputStream(String name) throws Exception;
	OutputStream getOutputStream(String name) throws Exception;
}
