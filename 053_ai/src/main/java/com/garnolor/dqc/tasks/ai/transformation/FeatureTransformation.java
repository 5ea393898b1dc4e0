/*
 * Abstract base of the feature transformation definitions. Each instance carries the transformer
 * type that its subclass passes to the constructor. The visitor hook lets the creator,
 * preprocessor and validator classes pick per-type behaviour without instanceof checks.
 */
package com.garnolor.dqc.tasks.ai.transformation;

import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.tasks.ai.transformation.encoding.definition.OneHotEncodingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.MeanImputingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.ValueImputingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.MinMaxScalingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.StandardNormalizationTransformation;
import com.garnolor.dqc.tasks.ai.transformation.tokenization.definition.WordVectorizationTransformation;

@AvailableImplementations({
        OneHotEncodingTransformation.class,
        MinMaxScalingTransformation.class,
        StandardNormalizationTransformation.class,
        MeanImputingTransformation.class,
        ValueImputingTransformation.class,
        WordVectorizationTransformation.class
})
public abstract class FeatureTransformation {

    // Set once by the subclass through the protected constructor and never changed afterwards.
    private final PipelineDataTransformerType type;

    protected FeatureTransformation(PipelineDataTransformerType type) {
        this.type = type;
    }

    @Invisible
    public PipelineDataTransformerType getType() {
        return type;
    }

    // Implementations hand themselves to the visitor. FeatureTransformationCreator,
    // FeatureTransformationPreprocessor and FeatureTransformationValidator rely on this to choose
    // their per-type logic.
    public abstract void accept(FeatureTransformationVisitor visitor);
}
