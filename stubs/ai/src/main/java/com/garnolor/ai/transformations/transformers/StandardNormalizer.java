// Stand-in for the maker's AI library (com.garnolor.ai): z-score transformer.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

import java.math.BigDecimal;

/**
 * Learns the mean and the (population) standard deviation and maps a value to its z-score
 * (value - mean) / deviation. With a deviation of 0 every value maps to 0. Null stays null.
 *
 * @param <I> number type
 */
public class StandardNormalizer<I extends Number> extends AbstractPipelineDataTransformer<I, BigDecimal> {

    private long count;
    private double mean;
    private double m2;

    public StandardNormalizer() {
    }

    @Override
    public void preprocess(I input) {
        if (input != null) {
            // Welford's running mean and sum of squared deviations
            double value = input.doubleValue();
            count++;
            double delta = value - mean;
            mean += delta / count;
            m2 += delta * (value - mean);
        }
    }

    @Override
    public BigDecimal process(I input) {
        if (input == null) {
            return null;
        }
        if (count == 0) {
            throw new IllegalStateException("Standard normalizer was not fitted on any value.");
        }
        double deviation = Math.sqrt(m2 / count);
        if (deviation == 0) {
            return BigDecimal.ZERO;
        }
        return BigDecimal.valueOf((input.doubleValue() - mean) / deviation);
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.STANDARD_NORMALIZER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
