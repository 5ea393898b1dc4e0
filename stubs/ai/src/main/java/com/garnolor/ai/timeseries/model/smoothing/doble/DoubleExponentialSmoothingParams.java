// Stand-in for the maker's AI library (com.garnolor.ai): parameters of double exponential smoothing.
package com.garnolor.ai.timeseries.model.smoothing.doble;

import com.garnolor.ai.timeseries.model.AbstractPredictionParams;

/**
 * Smoothing factors alpha of the level and beta of the trend.
 */
public class DoubleExponentialSmoothingParams extends AbstractPredictionParams {

    private final double alpha;
    private final double beta;

    public DoubleExponentialSmoothingParams(int numberOfPredictions, double alpha, double beta) {
        super(numberOfPredictions);
        this.alpha = alpha;
        this.beta = beta;
    }

    public double getAlpha() {
        return alpha;
    }

    public double getBeta() {
        return beta;
    }

    @Override
    public String toString() {
        return "DoubleExponentialSmoothingParams{alpha=" + alpha + ", beta=" + beta + "}";
    }
}
