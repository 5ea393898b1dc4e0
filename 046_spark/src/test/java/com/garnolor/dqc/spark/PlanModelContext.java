package com.garnolor.dqc.spark;

import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Runtime context of the tasks of a test plan. With a local master the tasks run in the test's JVM, so they find the
 * steps in the plan model the test built (a cluster node builds its own model from the shipped plan instead).
 */
public class PlanModelContext implements ISparkRuntimeContext, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so task closures serialised with this context still reach the model in the same JVM
     * without shipping it. It must be set before a run, and a second test plan replaces it.
     */
    public static SparkPlanModel model;

    @Override
    public IProcessContext getProcessContext() {
        return model.getProcessContext();
    }

    @Override
    public IAlgorithmContext getAlgorithmContext(String name) {
        return model.getAlgorithmContext(name);
    }

    @Override
    public IProcessStepConfig getStep(String id) {
        return model.getStep(id);
    }

    @Override
    public ISparkRuntime getRuntime(String id) {
        return model.getRuntime(id);
    }

    @Override
    public IFilterStep.IFilterStepFilter getFilter(String id) throws Exception {
        return model.getFilter(id);
    }

    @Override
    public OutputStream getWorkOutputStream(String name) {
        // The three stream getters return null, so the test plans' steps must not use work or
        // output streams.
        return null;
    }

    @Override
    public InputStream getWorkInputStream(String name) {
        return null;
    }

    @Override
    public OutputStream getOutputStream(String name) {
        return null;
    }
}
