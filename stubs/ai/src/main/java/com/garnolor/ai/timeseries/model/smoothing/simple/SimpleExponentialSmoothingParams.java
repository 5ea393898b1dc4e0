// Stand-in for the maker's AI library (com.garnolor.ai): parameters of simple exponential smoothing.
package com.garnolor.ai.timeseries.model.smoothing.simple;

import com.garnolor.ai.timeseries.model.AbstractPredictionParams;

/**
 * Smoothing factor alpha of the level.
 */
public class SimpleExponentialSmoothingParams extends AbstractPredictionParams {

    private final double alpha;

    public SimpleExponentialSmoothingParams(int numberOfPredictions, double alpha) {
        super(numberOfPredictions);
        this.alpha = alpha;
    }

    public double getAlpha() {
        return alpha;
    }

    @Override
    public String toString() {
        return "SimpleExponentialSmoothingParams{alpha=" + alpha + "}";
    }
}
