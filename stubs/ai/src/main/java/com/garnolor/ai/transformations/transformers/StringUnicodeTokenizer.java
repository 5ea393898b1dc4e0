// Stand-in for the maker's AI library (com.garnolor.ai): character splitting transformer.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Splits a text into its characters (whole code points). Learns nothing from the data. Null stays null.
 */
public class StringUnicodeTokenizer extends AbstractPipelineDataTransformer<String, List<String>> {

    public StringUnicodeTokenizer() {
    }

    @Override
    public void preprocess(String input) {
        // nothing to fit
    }

    @Override
    public List<String> process(String input) {
        if (input == null) {
            return null;
        }
        return input.codePoints()
                .mapToObj(cp -> new String(Character.toChars(cp)))
                .collect(Collectors.toList());
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.STRING_UNICODE_TOKENIZER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
