// Stand-in for the maker's AI library (com.garnolor.ai): lower-casing transformer.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

import java.util.Locale;

/**
 * Converts a text to lower case. Learns nothing from the data. Null stays null.
 */
public class LowerCaseConverter extends AbstractPipelineDataTransformer<String, String> {

    public LowerCaseConverter() {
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
        return input.toLowerCase(Locale.ROOT);
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.LOWER_CASE_CONVERTER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
