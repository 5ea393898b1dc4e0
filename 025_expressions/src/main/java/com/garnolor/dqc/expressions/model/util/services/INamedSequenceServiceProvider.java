package com.garnolor.dqc.expressions.model.util.services;

import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;

/**
 * Provider of named sequence service.
 * 
 *
 */
public interface INamedSequenceServiceProvider {

    /**
     * Get sequence service for given name.
     * 
     * @param context execution context
     * @param name name of requested sequence
     * @param start start sequence value if the sequence does not exist
     * @param step step for incrementing sequence value
     * @return sequence service
     */
    INamedSequenceService getService(final IExpressionExecutionContext context, final String name, final int start, final int step);
    
}
