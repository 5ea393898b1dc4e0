// Stand-in for the maker's AI library (com.garnolor.ai): text reversing transformer.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

/**
 * Reverses a text (by code point). Learns nothing from the data. Null stays null.
 */
public class StringReverser extends AbstractPipelineDataTransformer<String, String> {

    public StringReverser() {
    }

    @Override
    public void preprocess(String input) {
        // nothing to fit
    }

    @Override
    public String process(String input) {
        if (input == null) {
            return null;
        }
        return new StringBuilder(input).reverse().toString();
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.STRING_REVERSER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
