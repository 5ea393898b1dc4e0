// Stand-in for the maker's AI library (com.garnolor.ai): list padding transformer.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Pads a list at its end with the pad value up to the length. Learns nothing from the data. Null stays null.
 */
public class ListPadder<I> extends AbstractPipelineDataTransformer<List<I>, List<I>> {

    private int length;
    private Object padValue;

    private ListPadder() {
    }

    public ListPadder(int length, I padValue) {
        this.length = length;
        this.padValue = padValue;
    }

    @Override
    public void preprocess(List<I> input) {
        // nothing to fit
    }

    @Override
    public List<I> process(List<I> input) {
        if (input == null) {
            return null;
        }
        List<I> result = new ArrayList<>(input);
        while (result.size() < length) {
            @SuppressWarnings("unchecked")
            I pad = (I) padValue;
            result.add(pad);
        }
        return result;
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.LIST_PADDER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
