// Stand-in for the maker's AI library (com.garnolor.ai): fits a transformer on all values, then applies it.
package com.garnolor.ai.transformations.pipeline;

import com.garnolor.ai.algorithms.commons.data.DataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Training step: fits the transformer on every value and keeps the values; on {@link #finish()} it applies the
 * fitted transformer to them in arrival order, passes the results on and finishes the next step.
 *
 * @param <I> input type
 * @param <O> output type
 */
public class FittingTransformationStep<I, O> implements PipelineStep<I> {

    private final PipelineDataTransformer<I, O> transformer;
    private final PipelineStep<O> next;
    private final List<I> values = new ArrayList<>();

    public FittingTransformationStep(PipelineDataTransformer<I, O> transformer, PipelineStep<O> next) {
        this.transformer = transformer;
        this.next = next;
    }

    @Override
    public void consume(I value) {
        transformer.preprocess(value);
        values.add(value);
    }

    @Override
    public void finish() throws PipelineException {
        try {
            for (I value : values) {
                next.consume(transformer.process(value));
            }
        } catch (DataTransformer.TransformingException e) {
            throw new PipelineException(e);
        }
        values.clear();
        next.finish();
    }
}
