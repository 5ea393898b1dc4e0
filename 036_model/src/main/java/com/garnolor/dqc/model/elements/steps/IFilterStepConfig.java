package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.model.environment.IAlgorithmContext;

/**
 * Step configuration for filter steps.
 *
 */
public interface IFilterStepConfig extends IProcessStepConfig {
    /**
     * Create filter instance.
     *
     * @param epm
     *            end point mapping
     * @param context
     *            runtime context
     * @return instance
     * @throws Exception
     *             on model validation or step creation (not on its run) error
     */
    IFilterStep createFilter(EndPointMapping[] epm, IAlgorithmContext context)
            throws Exception;

    /**
     * Condition for filtering
     *
     * @return boolean expression
     */
    String getWhenCondition();
}
