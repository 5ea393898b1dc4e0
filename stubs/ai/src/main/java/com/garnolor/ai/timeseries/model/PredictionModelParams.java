// Stand-in for the maker's AI library (com.garnolor.ai): parameters of a time-series model.
package com.garnolor.ai.timeseries.model;

/**
 * Parameters of a time-series model (saved with the model's description).
 */
public interface PredictionModelParams {
}
