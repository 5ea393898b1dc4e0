// Stand-in for the maker's AI library (com.garnolor.ai): triple exponential smoothing (Holt-Winters).
package com.garnolor.ai.timeseries.model.smoothing.triple;

import com.garnolor.ai.timeseries.model.PredictionModel;
import com.garnolor.ai.timeseries.model.PredictionModelTrainer;
import com.garnolor.ai.timeseries.model.PredictionModelTrainerCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Holt-Winters method with additive or multiplicative season of length m. Start: level = mean of the first season,
 * trend = (mean of the second season - mean of the first) / m, seasonal indices = first season's values minus
 * (additive) or divided by (multiplicative) the level. Needs at least two seasons.
 */
public class TripleExponentialSmoothingModelTrainer implements PredictionModelTrainer {

    public static final PredictionModelTrainerCreator<TripleExponentialSmoothingParams> CREATOR =
            TripleExponentialSmoothingModelTrainer::new;

    private final TripleExponentialSmoothingParams params;

    public TripleExponentialSmoothingModelTrainer(TripleExponentialSmoothingParams params) {
        this.params = params;
    }

    @Override
    public PredictionModel train(List<Double> series) {
        int m = params.getPeriod();
        if (m < 1 || series.size() < 2 * m) {
            throw new IllegalArgumentException("Triple exponential smoothing needs two seasons of " + m + " values, got "
                    + series.size() + " values");
        }
        boolean additive = params.getType() == TripleExponentialSmoothingParams.Type.ADDITIVE;
        double alpha = params.getAlpha();
        double beta = params.getBeta();
        double gamma = params.getGamma();
        double firstMean = 0;
        double secondMean = 0;
        for (int i = 0; i < m; i++) {
            firstMean += series.get(i) / m;
            secondMean += series.get(m + i) / m;
        }
        double level = firstMean;
        double trend = (secondMean - firstMean) / m;
        double[] season = new double[m];
        for (int i = 0; i < m; i++) {
            if (additive) {
                season[i] = series.get(i) - level;
            } else {
                if (level == 0) {
                    throw new IllegalArgumentException("Multiplicative season needs a first season with a mean other than 0");
                }
                season[i] = series.get(i) / level;
            }
        }
        for (int t = m; t < series.size(); t++) {
            double y = series.get(t);
            int s = t % m;
            double previousLevel = level;
            if (additive) {
                level = alpha * (y - season[s]) + (1 - alpha) * (level + trend);
            } else {
                level = alpha * (y / season[s]) + (1 - alpha) * (level + trend);
            }
            trend = beta * (level - previousLevel) + (1 - beta) * trend;
            season[s] = additive
                    ? gamma * (y - level) + (1 - gamma) * season[s]
                    : gamma * (y / level) + (1 - gamma) * season[s];
        }
        return new TripleExponentialSmoothingModel(additive, level, trend, season, series.size() % m);
    }

    /**
     * Last level, trend and seasonal indices.
     */
    public static class TripleExponentialSmoothingModel implements PredictionModel {

        private final boolean additive;
        private final double level;
        private final double trend;
        private final double[] season;
        private final int nextPosition;

        TripleExponentialSmoothingModel(boolean additive, double level, double trend, double[] season, int nextPosition) {
            this.additive = additive;
            this.level = level;
            this.trend = trend;
            this.season = season;
            this.nextPosition = nextPosition;
        }

        @Override
        public List<Double> predict(int numberOfPredictions) {
            List<Double> result = new ArrayList<>(numberOfPredictions);
            for (int h = 1; h <= numberOfPredictions; h++) {
                double seasonal = season[(nextPosition + h - 1) % season.length];
                double base = level + h * trend;
                result.add(additive ? base + seasonal : base * seasonal);
            }
            return result;
        }
    }
}
