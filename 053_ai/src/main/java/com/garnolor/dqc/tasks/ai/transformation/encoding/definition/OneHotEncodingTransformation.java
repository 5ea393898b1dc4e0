/*
 * One-hot encoding transformation. It fixes the transformer type to the one-hot encoder and, in
 * accept, passes itself to the visitor's overload for this class.
 */
package com.garnolor.dqc.tasks.ai.transformation.encoding.definition;

import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformationVisitor;

/**
 * One-Hot-Encoder.
 */
@DisplayExpression("One-Hot Encoder")
public class OneHotEncodingTransformation
   extends EncodingFeatureTransformation
{
   public OneHotEncodingTransformation() {
      super(PipelineDataTransformerType.ONE_HOT_ENCODER);
   }

   @Override
   public void accept(FeatureTransformationVisitor visitor) {
      visitor.visit(this);
   }
}
