// Stand-in for the maker's AI library (com.garnolor.ai): fits a time-series model.
package com.garnolor.ai.timeseries.model;

import java.util.List;

/**
 * Fits a model with fixed parameters on a series. Throws IllegalArgumentException when the series is too short for
 * the parameters.
 */
@FunctionalInterface
public interface PredictionModelTrainer {

    PredictionModel train(List<Double> series);
}
