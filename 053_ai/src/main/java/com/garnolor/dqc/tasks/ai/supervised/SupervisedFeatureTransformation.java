/*
 * Abstract base for feature transformations that may be used in supervised training; it passes the
 * pipeline transformer type up to FeatureTransformation. The annotation lists the five concrete
 * transformations available for it: one-hot encoding, min-max scaling, standard normalization,
 * mean imputing and value imputing.
 */
package com.garnolor.dqc.tasks.ai.supervised;

import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformation;
import com.garnolor.dqc.tasks.ai.transformation.encoding.definition.OneHotEncodingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.MeanImputingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.ValueImputingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.MinMaxScalingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.StandardNormalizationTransformation;

/**
 * Feature transformation which might be used in supervised training.
 */
@AvailableImplementations({
        OneHotEncodingTransformation.class,
        MinMaxScalingTransformation.class,
        StandardNormalizationTransformation.class,
        MeanImputingTransformation.class,
        ValueImputingTransformation.class,
})
public abstract class SupervisedFeatureTransformation extends FeatureTransformation {

    // Shared zero-length array that callers can use instead of allocating a new empty array;
    // having no elements, it has nothing to change.
    public static final SupervisedFeatureTransformation[] EMPTY = new SupervisedFeatureTransformation[0];

    protected SupervisedFeatureTransformation(PipelineDataTransformerType type) {
        super(type);
    }
}
