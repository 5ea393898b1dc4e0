// Stand-in for the maker's AI library (com.garnolor.ai): parameters of the naive model.
package com.garnolor.ai.timeseries.model.naive;

import com.garnolor.ai.timeseries.model.AbstractPredictionParams;

/**
 * The naive model has no parameters of its own.
 */
public class NaiveModelParams extends AbstractPredictionParams {

    public NaiveModelParams(int numberOfPredictions) {
        super(numberOfPredictions);
    }

    @Override
    public String toString() {
        return "NaiveModelParams{numberOfPredictions=" + getNumberOfPredictions() + "}";
    }
}
