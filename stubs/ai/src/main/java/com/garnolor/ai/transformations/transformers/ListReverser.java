// Stand-in for the maker's AI library (com.garnolor.ai): list reversing transformer.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reverses a list. Learns nothing from the data. Null stays null.
 */
public class ListReverser<I> extends AbstractPipelineDataTransformer<List<I>, List<I>> {

    public ListReverser() {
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
        Collections.reverse(result);
        return result;
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.LIST_REVERSER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
