/*
 * Abstract base for encoding feature transformations: a subclass picks the transformer type and
 * this constructor passes it up to the supervised transformation base. The annotation names
 * one-hot encoding as the only listed implementation.
 */
package com.garnolor.dqc.tasks.ai.transformation.encoding.definition;

import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.tasks.ai.supervised.SupervisedFeatureTransformation;

/**
 * Class that encapsulates all encoding {@link com.garnolor.dqc.tasks.ai.transformation.FeatureTransformation}.
 */
@AvailableImplementations({OneHotEncodingTransformation.class})
public abstract class EncodingFeatureTransformation
   extends SupervisedFeatureTransformation
{
   protected EncodingFeatureTransformation(
      PipelineDataTransformerType type
   ) {
      super(type);
   }
}
