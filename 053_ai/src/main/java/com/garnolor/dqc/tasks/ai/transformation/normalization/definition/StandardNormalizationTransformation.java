/*
 * Selects standard normalization as a feature's normalizer, shown as "Standard Normalizer". The
 * no-argument constructor fixes the STANDARD_NORMALIZER pipeline type, and accept calls the
 * visitor overload for this class so visitors can tell the normalizers apart.
 */
package com.garnolor.dqc.tasks.ai.transformation.normalization.definition;

import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformationVisitor;

@DisplayExpression("Standard Normalizer")
public class StandardNormalizationTransformation extends NormalizationFeatureTransformation{

    public StandardNormalizationTransformation() {
        super(PipelineDataTransformerType.STANDARD_NORMALIZER);
    }

    @Override
    public void accept(FeatureTransformationVisitor visitor) {
        visitor.visit(this);
    }
}
