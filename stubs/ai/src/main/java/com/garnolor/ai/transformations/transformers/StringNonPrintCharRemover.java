// Stand-in for the maker's AI library (com.garnolor.ai): non-printable character remover.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

/**
 * Removes control, format and unassigned characters from a text. Learns nothing from the data. Null stays null.
 */
public class StringNonPrintCharRemover extends AbstractPipelineDataTransformer<String, String> {

    public StringNonPrintCharRemover() {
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
        StringBuilder result = new StringBuilder(input.length());
        input.codePoints()
                .filter(cp -> !Character.isISOControl(cp) && Character.getType(cp) != Character.FORMAT
                        && Character.getType(cp) != Character.UNASSIGNED)
                .forEach(result::appendCodePoint);
        return result.toString();
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.STRING_NON_PRINT_CHAR_REMOVER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
