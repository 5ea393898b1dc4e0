// Stand-in for the maker's AI library (com.garnolor.ai): one-hot encoding transformer.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Learns the categories in the order they are first seen and turns a value into a list with 1 at the position of
 * its category and 0 elsewhere. A value not seen in training gives all zeros.
 *
 * @param <I> category type
 */
public class OneHotEncoder<I> extends AbstractPipelineDataTransformer<I, List<Integer>> {

    private final List<Object> categories = new ArrayList<>();

    public OneHotEncoder() {
    }

    @Override
    public void preprocess(I input) {
        if (!categories.contains(input)) {
            categories.add(input);
        }
    }

    @Override
    public List<Integer> process(I input) {
        List<Integer> result = new ArrayList<>(Collections.nCopies(categories.size(), 0));
        int index = categories.indexOf(input);
        if (index >= 0) {
            result.set(index, 1);
        } else {
            warn("One-hot encoder: value " + input + " was not seen in training, encoded as all zeros.");
        }
        return result;
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.ONE_HOT_ENCODER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
