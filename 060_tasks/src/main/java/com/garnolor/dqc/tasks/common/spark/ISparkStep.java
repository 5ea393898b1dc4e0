package com.garnolor.dqc.tasks.common.spark;

import com.garnolor.dqc.model.environment.IAlgorithmContext;

/**
 * Factory of a driver and encapsulation of user-provided data in {@link ISparkRuntime} runtime
 * context.
 */
public interface ISparkStep {

  /** Create a runtime context for the step, given its user configuration */
  ISparkRuntime createSparkRuntime(IAlgorithmContext context) throws Exception;

  /**
   * The driver built here sets up the step's transformations in init.
   */
  ISparkDriver createSparkDriver(IAlgorithmContext context);
}
