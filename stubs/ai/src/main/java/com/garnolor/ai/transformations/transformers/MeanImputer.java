// Stand-in for the maker's AI library (com.garnolor.ai): mean imputing transformer.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.algorithms.commons.number.NumberConversionStrategies;
import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

/**
 * Learns the mean of the non-null training values and puts it in place of null, converted to the class of the
 * training values (whole numbers are rounded half up). Without any training value, null stays null.
 *
 * @param <T> number type
 */
public class MeanImputer<T extends Number> extends AbstractPipelineDataTransformer<T, T> {

    private long count;
    private double sum;
    private Class<?> valueClass;

    public MeanImputer() {
    }

    @Override
    public void preprocess(T input) {
        if (input != null) {
            count++;
            sum += input.doubleValue();
            valueClass = input.getClass();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T process(T input) {
        if (input != null || count == 0) {
            return input;
        }
        return (T) NumberConversionStrategies.createStrategy(valueClass).convert(sum / count);
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.MEAN_IMPUTER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
