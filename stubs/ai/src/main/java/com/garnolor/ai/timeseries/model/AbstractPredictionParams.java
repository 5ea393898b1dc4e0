// Stand-in for the maker's AI library (com.garnolor.ai): common part of the time-series parameters.
package com.garnolor.ai.timeseries.model;

/**
 * Holds the number of values to predict.
 */
public abstract class AbstractPredictionParams implements PredictionParams {

    private final int numberOfPredictions;

    protected AbstractPredictionParams(int numberOfPredictions) {
        this.numberOfPredictions = numberOfPredictions;
    }

    @Override
    public int getNumberOfPredictions() {
        return numberOfPredictions;
    }
}
