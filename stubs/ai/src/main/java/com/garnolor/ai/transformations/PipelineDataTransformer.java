// Stand-in for the maker's AI library (com.garnolor.ai): a transformer that is fitted on data, then applied.
package com.garnolor.ai.transformations;

import com.garnolor.ai.algorithms.commons.data.DataTransformer;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A transformer of a pipeline: {@link #preprocess} is the fitting pass over the training values, {@link #process}
 * applies what was learned. Saved with its fitted state as JSON, tagged with its class.
 *
 * @param <I> input type
 * @param <O> output type
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "@class")
public interface PipelineDataTransformer<I, O> extends DataTransformer<I, O> {

    /**
     * Fits the transformer on one training value.
     */
    void preprocess(I input);

    PipelineDataTransformerType getType();

    void accept(PipelineDataTransformerVisitor visitor);

    void setLogger(ILogger logger);
}
