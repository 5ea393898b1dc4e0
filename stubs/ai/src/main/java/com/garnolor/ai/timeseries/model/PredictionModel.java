// Stand-in for the maker's AI library (com.garnolor.ai): a fitted time-series model.
package com.garnolor.ai.timeseries.model;

import java.util.List;

/**
 * A model fitted on a series; predicts the values that follow it.
 */
public interface PredictionModel {

    List<Double> predict(int numberOfPredictions);
}
