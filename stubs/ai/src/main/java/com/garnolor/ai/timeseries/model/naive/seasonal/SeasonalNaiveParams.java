// Stand-in for the maker's AI library (com.garnolor.ai): parameters of the seasonal naive model.
package com.garnolor.ai.timeseries.model.naive.seasonal;

import com.garnolor.ai.timeseries.model.AbstractPredictionParams;

/**
 * Season length (period), how many past seasons make the seasonal profile, and whether the season adds to or
 * multiplies the level.
 */
public class SeasonalNaiveParams extends AbstractPredictionParams {

    /**
     * How the seasonal profile is combined with the level.
     */
    public enum Type {
        ADDITIVE,
        MULTIPLICATIVE
    }

    private final Type type;
    private final int period;
    private final int numberOfPeriods;

    public SeasonalNaiveParams(int numberOfPredictions, Type type, int period, int numberOfPeriods) {
        super(numberOfPredictions);
        this.type = type;
        this.period = period;
        this.numberOfPeriods = numberOfPeriods;
    }

    public Type getType() {
        return type;
    }

    public int getPeriod() {
        return period;
    }

    public int getNumberOfPeriods() {
        return numberOfPeriods;
    }

    @Override
    public String toString() {
        return "SeasonalNaiveParams{type=" + type + ", period=" + period + ", numberOfPeriods=" + numberOfPeriods + "}";
    }
}
