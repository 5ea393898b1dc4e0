package com.garnolor.dqc.tasks.ai.transformation.imputing.definition;

import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformationVisitor;

/**
 * Mean imputing transformation. series of values is imputed with mean value of it.
 *
 * @see ImputingFeatureTransformation.
 */
@DisplayExpression("Mean Imputer")
public class MeanImputingTransformation extends ImputingFeatureTransformation {

    /**
     * Takes no settings; the transformer type alone selects mean imputing.
     */
    public MeanImputingTransformation() {
        super(PipelineDataTransformerType.MEAN_IMPUTER);
    }

    /**
     * Double dispatch so the visitor gets the concrete mean imputer type.
     */
    @Override
    public void accept(FeatureTransformationVisitor visitor) {
        visitor.visit(this);
    }
}
