// Stand-in for the maker's AI library (com.garnolor.ai): pipeline steps for classifying.
package com.garnolor.ai.transformations.pipeline.creation;

import com.garnolor.ai.transformations.PipelineDataTransformer;
import com.garnolor.ai.transformations.pipeline.PipelineStep;
import com.garnolor.ai.transformations.pipeline.TransformingStep;

/**
 * In classifying, the transformers are fitted already and are applied to each value as it comes.
 */
public final class ClassifyingPipelineStepCreator {

    private ClassifyingPipelineStepCreator() {
    }

    public static <I, O> PipelineStep<I> createStep(PipelineDataTransformer<I, O> transformer, PipelineStep<O> next) {
        return new TransformingStep<>(transformer, next);
    }
}
