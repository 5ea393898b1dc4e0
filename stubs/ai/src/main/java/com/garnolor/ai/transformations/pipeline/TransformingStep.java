// Stand-in for the maker's AI library (com.garnolor.ai): applies a fitted transformer to each value.
package com.garnolor.ai.transformations.pipeline;

import com.garnolor.ai.algorithms.commons.data.DataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformer;

/**
 * Applies an already fitted transformer to each value and passes the result on.
 *
 * @param <I> input type
 * @param <O> output type
 */
public class TransformingStep<I, O> implements PipelineStep<I> {

    private final PipelineDataTransformer<I, O> transformer;
    private final PipelineStep<O> next;

    public TransformingStep(PipelineDataTransformer<I, O> transformer, PipelineStep<O> next) {
        this.transformer = transformer;
        this.next = next;
    }

    @Override
    public void consume(I value) throws PipelineException {
        O result;
        try {
            result = transformer.process(value);
        } catch (DataTransformer.TransformingException e) {
            throw new PipelineException(e);
        }
        next.consume(result);
    }

    @Override
    public void finish() throws PipelineException {
        next.finish();
    }
}
