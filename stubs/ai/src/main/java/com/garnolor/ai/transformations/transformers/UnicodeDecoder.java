// Stand-in for the maker's AI library (com.garnolor.ai): unicode escape decoder.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces each \\uXXXX escape in a text by its character. Learns nothing from the data. Null stays null.
 */
public class UnicodeDecoder extends AbstractPipelineDataTransformer<String, String> {

    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public UnicodeDecoder() {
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
        Matcher matcher = ESCAPE.matcher(input);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            char decoded = (char) Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf(decoded)));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.UNICODE_DECODER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
