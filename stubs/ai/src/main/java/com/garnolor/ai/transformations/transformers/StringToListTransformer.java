// Stand-in for the maker's AI library (com.garnolor.ai): turns a vector text into a list.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.algorithms.commons.data.vectorization.ListFromStringParser;
import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a vector text (see {@link ListFromStringParser}) into a list; a value that already is a list is copied.
 * Learns nothing from the data. Null stays null.
 */
public class StringToListTransformer extends AbstractPipelineDataTransformer<Object, List<Object>> {

    private final transient ListFromStringParser parser = new ListFromStringParser();

    public StringToListTransformer() {
    }

    @Override
    public void preprocess(Object input) {
        // nothing to fit
    }

    @Override
    public List<Object> process(Object input) {
        if (input == null) {
            return null;
        }
        if (input instanceof List) {
            return new ArrayList<>((List<?>) input);
        }
        return parser.parseListFromString(input.toString());
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.STRING_TO_LIST;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
