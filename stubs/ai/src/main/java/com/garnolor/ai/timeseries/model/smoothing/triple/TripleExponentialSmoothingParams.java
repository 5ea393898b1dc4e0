// Stand-in for the maker's AI library (com.garnolor.ai): parameters of triple exponential smoothing.
package com.garnolor.ai.timeseries.model.smoothing.triple;

import com.garnolor.ai.timeseries.model.AbstractPredictionParams;

/**
 * Smoothing factors of level (alpha), trend (beta) and season (gamma), the season length and whether the season
 * adds to or multiplies the level.
 */
public class TripleExponentialSmoothingParams extends AbstractPredictionParams {

    /**
     * How the season is combined with level and trend.
     */
    public enum Type {
        ADDITIVE,
        MULTIPLICATIVE
    }

    private final Type type;
    private final double alpha;
    private final double beta;
    private final double gamma;
    private final int period;

    public TripleExponentialSmoothingParams(int numberOfPredictions, Type type, double alpha, double beta, double gamma,
                                            int period) {
        super(numberOfPredictions);
        this.type = type;
        this.alpha = alpha;
        this.beta = beta;
        this.gamma = gamma;
        this.period = period;
    }

    public Type getType() {
        return type;
    }

    public double getAlpha() {
        return alpha;
    }

    public double getBeta() {
        return beta;
    }

    public double getGamma() {
        return gamma;
    }

    public int getPeriod() {
        return period;
    }

    @Override
    public String toString() {
        return "TripleExponentialSmoothingParams{type=" + type + ", alpha=" + alpha + ", beta=" + beta + ", gamma="
                + gamma + ", period=" + period + "}";
    }
}
