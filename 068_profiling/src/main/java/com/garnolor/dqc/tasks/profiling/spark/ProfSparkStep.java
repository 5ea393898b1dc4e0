/*
 * Holds the profiling configuration and hands it, together with the algorithm context passed at
 * call time, to a new driver or a new runtime on each call.
 */
package com.garnolor.dqc.tasks.profiling.spark;

import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.profiling.ProfilingAlgorithm;

public class ProfSparkStep implements ISparkStep {

    private final ProfilingAlgorithm cfg;

    public ProfSparkStep(ProfilingAlgorithm cfg) {
        this.cfg = cfg;
    }

    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        return new ProfSparkDriver(cfg, ac);
    }

    /**
     * Building the runtime builds all of its processors at once, so configuration problems surface
     * here.
     */
    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        return new ProfSparkRuntime(cfg, ac);
    }

}
