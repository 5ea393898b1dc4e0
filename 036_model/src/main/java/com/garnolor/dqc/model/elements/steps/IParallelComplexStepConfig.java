package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.model.environment.IAlgorithmContext;

/**
 * Complex step residing in model and used to configure execution of internal complex step instance. The step can be
 * executed in parallel mode: it can create internal instances of <code>IComplexStep</code> and execute them in a thread
 * pool.
 * 
 * 
 */
public interface IParallelComplexStepConfig extends IComplexStepConfig {
    /**
     * Create a complex step.
     * 
     * @param epm
     *            end point mapping
     * @param context
     *            runtime context
     * @return an instance of complex step
     * @throws Exception
     *             on step creation failure
     */
    IComplexStep createExecutingComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception;

}
