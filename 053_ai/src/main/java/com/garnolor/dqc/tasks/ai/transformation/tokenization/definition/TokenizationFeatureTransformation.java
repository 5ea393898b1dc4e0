/*
 * Abstract base for the tokenizer transformations. It lists the word and character variants as its
 * available implementations and passes the subclass's transformer type on to
 * FeatureTransformation.
 */
package com.garnolor.dqc.tasks.ai.transformation.tokenization.definition;

import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformation;

@AvailableImplementations({
        WordVectorizationTransformation.class,
        CharVectorizationTransformation.class
})
public abstract class TokenizationFeatureTransformation extends FeatureTransformation {
    protected TokenizationFeatureTransformation(PipelineDataTransformerType transformerType) {
        super(transformerType);
    }
}
