// Stand-in for the maker's AI library (com.garnolor.ai): double exponential smoothing (Holt's linear trend).
package com.garnolor.ai.timeseries.model.smoothing.doble;

import com.garnolor.ai.timeseries.model.PredictionModel;
import com.garnolor.ai.timeseries.model.PredictionModelTrainer;
import com.garnolor.ai.timeseries.model.PredictionModelTrainerCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Holt's linear trend method: level l = alpha * y + (1 - alpha) * (l + b), trend b = beta * (l - l') + (1 - beta) * b,
 * starting at l = y0, b = y1 - y0; the forecast h steps ahead is l + h * b.
 */
public class DoubleExponentialSmoothingModelTrainer implements PredictionModelTrainer {

    public static final PredictionModelTrainerCreator<DoubleExponentialSmoothingParams> CREATOR =
            DoubleExponentialSmoothingModelTrainer::new;

    private final DoubleExponentialSmoothingParams params;

    public DoubleExponentialSmoothingModelTrainer(DoubleExponentialSmoothingParams params) {
        this.params = params;
    }

    @Override
    public PredictionModel train(List<Double> series) {
        if (series.size() < 2) {
            throw new IllegalArgumentException("Double exponential smoothing needs at least two values");
        }
        double alpha = params.getAlpha();
        double beta = params.getBeta();
        double level = series.get(0);
        double trend = series.get(1) - series.get(0);
        for (int i = 1; i < series.size(); i++) {
            double previousLevel = level;
            level = alpha * series.get(i) + (1 - alpha) * (level + trend);
            trend = beta * (level - previousLevel) + (1 - beta) * trend;
        }
        return new DoubleExponentialSmoothingModel(level, trend);
    }

    /**
     * Last level and trend.
     */
    public static class DoubleExponentialSmoothingModel implements PredictionModel {

        private final double level;
        private final double trend;

        DoubleExponentialSmoothingModel(double level, double trend) {
            this.level = level;
            this.trend = trend;
        }

        @Override
        public List<Double> predict(int numberOfPredictions) {
            List<Double> result = new ArrayList<>(numberOfPredictions);
            for (int h = 1; h <= numberOfPredictions; h++) {
                result.add(level + h * trend);
            }
            return result;
        }
    }
}
