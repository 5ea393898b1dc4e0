// Stand-in for the maker's AI library (com.garnolor.ai): makes a trainer for one set of parameters.
package com.garnolor.ai.timeseries.model;

/**
 * Makes the trainer of one model kind for one set of parameters.
 *
 * @param <P> parameter type
 */
@FunctionalInterface
public interface PredictionModelTrainerCreator<P extends PredictionParams> {

    PredictionModelTrainer create(P params);
}
