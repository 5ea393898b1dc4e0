// Stand-in for the maker's AI library (com.garnolor.ai): text padding transformer.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

/**
 * Pads a text on the right with the pad character up to the length. Learns nothing from the data. Null stays null.
 */
public class StringPadder extends AbstractPipelineDataTransformer<String, String> {

    private int length;
    private char padChar;

    private StringPadder() {
    }

    public StringPadder(int length, char padChar) {
        this.length = length;
        this.padChar = padChar;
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
        StringBuilder result = new StringBuilder(input);
        while (result.length() < length) {
            result.append(padChar);
        }
        return result.toString();
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.STRING_PADDER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
