// Stand-in for the maker's AI library (com.garnolor.ai): the naive model (last value repeated).
package com.garnolor.ai.timeseries.model.naive;

import com.garnolor.ai.timeseries.model.PredictionModel;
import com.garnolor.ai.timeseries.model.PredictionModelTrainer;
import com.garnolor.ai.timeseries.model.PredictionModelTrainerCreator;

import java.util.Collections;
import java.util.List;

/**
 * Naive forecast: every predicted value is the last value of the series.
 */
public class NaiveModelTrainer implements PredictionModelTrainer {

    public static final PredictionModelTrainerCreator<NaiveModelParams> CREATOR = NaiveModelTrainer::new;

    public NaiveModelTrainer(NaiveModelParams params) {
    }

    @Override
    public PredictionModel train(List<Double> series) {
        if (series.isEmpty()) {
            throw new IllegalArgumentException("Naive model needs at least one value");
        }
        return new NaiveModel(series.get(series.size() - 1));
    }

    /**
     * Predicts the last value seen.
     */
    public static class NaiveModel implements PredictionModel {

        private final double lastValue;

        NaiveModel(double lastValue) {
            this.lastValue = lastValue;
        }

        @Override
        public List<Double> predict(int numberOfPredictions) {
            return Collections.nCopies(numberOfPredictions, lastValue);
        }
    }
}
