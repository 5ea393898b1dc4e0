// Stand-in for the maker's AI library (com.garnolor.ai): pipeline steps for training.
package com.garnolor.ai.transformations.pipeline.creation;

import com.garnolor.ai.transformations.PipelineDataTransformer;
import com.garnolor.ai.transformations.pipeline.FittingTransformationStep;
import com.garnolor.ai.transformations.pipeline.PipelineStep;

/**
 * In training, a transformer is first fitted on all values and then applied to them.
 */
public final class TrainingPipelineStepCreator {

    private TrainingPipelineStepCreator() {
    }

    public static <I, O> PipelineStep<I> createStep(PipelineDataTransformer<I, O> transformer, PipelineStep<O> next) {
        return new FittingTransformationStep<>(transformer, next);
    }
}
