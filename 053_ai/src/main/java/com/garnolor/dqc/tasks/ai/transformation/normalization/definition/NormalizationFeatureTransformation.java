/*
 * Common base for the normalizers a feature can choose. The annotation lists the two selectable
 * subclasses, standard normalization and min-max scaling, and each subclass passes its pipeline
 * transformer type through the protected constructor.
 */
package com.garnolor.dqc.tasks.ai.transformation.normalization.definition;

import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.tasks.ai.supervised.SupervisedFeatureTransformation;

@AvailableImplementations({
        StandardNormalizationTransformation.class,
        MinMaxScalingTransformation.class
})
public abstract class NormalizationFeatureTransformation extends SupervisedFeatureTransformation {

    protected NormalizationFeatureTransformation(PipelineDataTransformerType type) {
        super(type);
    }
}
