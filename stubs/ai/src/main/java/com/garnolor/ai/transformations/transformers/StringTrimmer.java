// Stand-in for the maker's AI library (com.garnolor.ai): trimming transformer.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

/**
 * Removes leading and trailing white space. Learns nothing from the data. Null stays null.
 */
public class StringTrimmer extends AbstractPipelineDataTransformer<String, String> {

    public StringTrimmer() {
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
        return input.strip();
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.STRING_TRIMMER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
