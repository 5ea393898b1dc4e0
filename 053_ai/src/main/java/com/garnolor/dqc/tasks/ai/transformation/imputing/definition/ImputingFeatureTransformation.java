package com.garnolor.dqc.tasks.ai.transformation.imputing.definition;

import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.tasks.ai.supervised.SupervisedFeatureTransformation;

/**
 * Feature transformation that is used for imputing (filling) null values in processed data.
 * Several available implementations exist.
 *
 * @see MeanImputingTransformation
 * @see ValueImputingTransformation
 */
@AvailableImplementations({
        // Only the classes listed here are offered as implementations of this abstract type; a new
        // imputer subclass must also be added to this list.
        MeanImputingTransformation.class,
        ValueImputingTransformation.class,
})
public abstract class ImputingFeatureTransformation extends SupervisedFeatureTransformation {

    // The transformer type tells the pipeline which imputer a subclass stands for.
    protected ImputingFeatureTransformation(PipelineDataTransformerType transformerType) {
        super(transformerType);
    }
}
