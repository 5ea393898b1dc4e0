// Stand-in for the maker's AI library (com.garnolor.ai): min-max scaling transformer.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

import java.math.BigDecimal;

/**
 * Learns the minimum and maximum and maps a value to (value - min) / (max - min), i.e. to [0, 1] for the training
 * range. When all training values are equal, every value maps to 0. Null stays null.
 *
 * @param <I> number type
 */
public class MinMaxScaler<I extends Number> extends AbstractPipelineDataTransformer<I, BigDecimal> {

    private double min = Double.POSITIVE_INFINITY;
    private double max = Double.NEGATIVE_INFINITY;

    public MinMaxScaler() {
    }

    @Override
    public void preprocess(I input) {
        if (input != null) {
            min = Math.min(min, input.doubleValue());
            max = Math.max(max, input.doubleValue());
        }
    }

    @Override
    public BigDecimal process(I input) {
        if (input == null) {
            return null;
        }
        if (min > max) {
            throw new IllegalStateException("Min-max scaler was not fitted on any value.");
        }
        double value = input.doubleValue();
        if (value < min || value > max) {
            warn("Min-max scaler: value " + input + " lies outside the training range [" + min + ", " + max + "].");
        }
        if (max == min) {
            return BigDecimal.ZERO;
        }
        return BigDecimal.valueOf((value - min) / (max - min));
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.MIN_MAX_SCALER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
