package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.model.environment.IAlgorithmContext;

/**
 * Complex step resides in model and is used to configure execution of internal complex step instance.
 *
 */
public interface IComplexStepConfig extends IProcessStepConfig {
    /**
     * Create complex step.
     *
     * @param epm
     *            end point mapping
     *
     * @param context
     *            runtime context
     * @return an instance of complex step
     * @throws Exception
     *             on step creation failure
     */
    IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception;
}
