// Stand-in for the maker's AI library (com.garnolor.ai): constant imputing transformer.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

/**
 * Puts a fixed value in place of null.
 *
 * @param <T> value type
 */
public class ValueImputer<T> extends AbstractPipelineDataTransformer<T, T> {

    private Object value;

    private ValueImputer() {
    }

    public ValueImputer(T value) {
        this.value = value;
    }

    /**
     * The replacement value is given, so there is nothing to learn from the data.
     */
    @Override
    public void preprocess(T input) {
        // nothing to fit
    }

    @Override
    @SuppressWarnings("unchecked")
    public T process(T input) {
        return input != null ? input : (T) value;
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.VALUE_IMPUTER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
