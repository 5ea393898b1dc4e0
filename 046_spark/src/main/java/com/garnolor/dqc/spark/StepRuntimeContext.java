/*
 * Binds one step id to a shared Spark runtime context, so step code can ask for its own process,
 * algorithm, step, runtime and filter objects without passing the id. Every step-level getter
 * forwards to the runtime context with this id. The work and output stream methods forward their
 * caller's argument instead.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;

import java.io.InputStream;
import java.io.OutputStream;

public class StepRuntimeContext implements ISparkStepRuntimeContext {
	
	private final ISparkRuntimeContext rtmCtx;
	private final String id;
	
	/**
	 * Holds the shared context by reference, so many step contexts built over one runtime context
	 * reach the same plan model.
	 */
	public StepRuntimeContext(ISparkRuntimeContext rtmCtx, String id) {
		this.rtmCtx = rtmCtx;
		this.id = id;
	}
	
	@Override
	public String getStepId() {
		return id;
	}

	@Override
	public IProcessContext getProcessContext() {
		return rtmCtx.getProcessContext();
	}

	@Override
	public IAlgorithmContext getAlgorithmContext() {
		return rtmCtx.getAlgorithmContext(id);
	}

	@Override
	public IProcessStepConfig getStep() {
		return rtmCtx.getStep(id);
	}

	@Override
	public ISparkRuntime getRuntime() {
		return rtmCtx.getRuntime(id);
	}

	@Override
	public IFilterStep.IFilterStepFilter getFilter() throws Exception {
		return rtmCtx.getFilter(id);
	}

	/**
	 * The parameter id hides the field, so the caller's id is forwarded and not the step id.
	 */
	@Override
	public OutputStream getWorkOutputStream(String id) throws Exception {
		return rtmCtx.getWorkOutputStream(id);
	}

	@Override
	public InputStream getWorkInputStream(String id) throws Exception {
		return rtmCtx.getWorkInputStream(id);
	}

	@Override
	public OutputStream getOutputStream(String fileName) throws Exception {
		return rtmCtx.getOutputStream(fileName);
	}
	
	@Override
	public String toString() {
		// Only the step id is shown, which is enough to tell step contexts apart in log output.
		return "Ctx: " + id;
	}

}
