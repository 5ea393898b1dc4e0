// Stand-in for the maker's AI library (com.garnolor.ai): common part of the pipeline transformers.
package com.garnolor.ai.transformations;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

/**
 * Holds the optional logger of a transformer; it is not saved with the transformer.
 *
 * @param <I> input type
 * @param <O> output type
 */
public abstract class AbstractPipelineDataTransformer<I, O> implements PipelineDataTransformer<I, O> {

    protected transient ILogger logger;

    @Override
    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    protected void warn(String message) {
        if (logger != null) {
            logger.warn(message);
        }
    }
}
