/*
 * Selects min-max scaling as a feature's normalizer, shown as "MinMax Scaler". The constructor
 * passes the MIN_MAX_SCALER pipeline type to the parent, and accept sends visitors to their
 * overload for this class.
 */
package com.garnolor.dqc.tasks.ai.transformation.normalization.definition;

import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformationVisitor;

@DisplayExpression("MinMax Scaler")
public class MinMaxScalingTransformation extends NormalizationFeatureTransformation{

    public MinMaxScalingTransformation() {
        super(PipelineDataTransformerType.MIN_MAX_SCALER);
    }

    @Override
    public void accept(FeatureTransformationVisitor visitor) {
        visitor.visit(this);
    }
}
