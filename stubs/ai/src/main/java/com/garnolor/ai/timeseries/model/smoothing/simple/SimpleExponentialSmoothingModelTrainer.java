// Stand-in for the maker's AI library (com.garnolor.ai): simple exponential smoothing.
package com.garnolor.ai.timeseries.model.smoothing.simple;

import com.garnolor.ai.timeseries.model.PredictionModel;
import com.garnolor.ai.timeseries.model.PredictionModelTrainer;
import com.garnolor.ai.timeseries.model.PredictionModelTrainerCreator;

import java.util.Collections;
import java.util.List;

/**
 * Simple exponential smoothing: level l = alpha * y + (1 - alpha) * l, starting at the first value; the forecast is
 * the last level.
 */
public class SimpleExponentialSmoothingModelTrainer implements PredictionModelTrainer {

    public static final PredictionModelTrainerCreator<SimpleExponentialSmoothingParams> CREATOR =
            SimpleExponentialSmoothingModelTrainer::new;

    private final SimpleExponentialSmoothingParams params;

    public SimpleExponentialSmoothingModelTrainer(SimpleExponentialSmoothingParams params) {
        this.params = params;
    }

    @Override
    public PredictionModel train(List<Double> series) {
        if (series.isEmpty()) {
            throw new IllegalArgumentException("Simple exponential smoothing needs at least one value");
        }
        double alpha = params.getAlpha();
        double level = series.get(0);
        for (int i = 1; i < series.size(); i++) {
            level = alpha * series.get(i) + (1 - alpha) * level;
        }
        return new SimpleExponentialSmoothingModel(level);
    }

    /**
     * The smoothed level.
     */
    public static class SimpleExponentialSmoothingModel implements PredictionModel {

        private final double level;

        SimpleExponentialSmoothingModel(double level) {
            this.level = level;
        }

        @Override
        public List<Double> predict(int numberOfPredictions) {
            return Collections.nCopies(numberOfPredictions, level);
        }
    }
}
