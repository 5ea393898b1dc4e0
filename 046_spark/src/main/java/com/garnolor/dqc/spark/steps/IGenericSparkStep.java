package com.garnolor.dqc.spark.steps;

import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;

/**
 * Interface for representation of generic spark step.
 */
public interface IGenericSparkStep {

    /**
     * Driver functionality of generic spark step
     */
    public IGenericSparkDriver createSparkDriver(IAlgorithmContext context) throws Exception;

    /**
     * Runtime functionality of generic spark step (could be null).
     */
    public ISparkRuntime createSparkRuntime(IAlgorithmContext context) throws Exception;
}
