// Stand-in for the maker's AI library (com.garnolor.ai): parameters of a time-series prediction.
package com.garnolor.ai.timeseries.model;

/**
 * Model parameters together with how many values to predict.
 */
public interface PredictionParams extends PredictionModelParams {

    int getNumberOfPredictions();
}
