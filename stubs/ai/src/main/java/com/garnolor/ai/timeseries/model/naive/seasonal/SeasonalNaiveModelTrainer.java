// Stand-in for the maker's AI library (com.garnolor.ai): the seasonal naive model.
package com.garnolor.ai.timeseries.model.naive.seasonal;

import com.garnolor.ai.timeseries.model.PredictionModel;
import com.garnolor.ai.timeseries.model.PredictionModelTrainer;
import com.garnolor.ai.timeseries.model.PredictionModelTrainerCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Seasonal naive forecast over the last k seasons of length m (k = number of periods): each season position gets a
 * seasonal index, the mean over the k seasons of the value's difference from (additive) or ratio to
 * (multiplicative) its season's mean; the forecast is the mean of the last season combined with the index of the
 * position.
 */
public class SeasonalNaiveModelTrainer implements PredictionModelTrainer {

    public static final PredictionModelTrainerCreator<SeasonalNaiveParams> CREATOR = SeasonalNaiveModelTrainer::new;

    private final SeasonalNaiveParams params;

    public SeasonalNaiveModelTrainer(SeasonalNaiveParams params) {
        this.params = params;
    }

    @Override
    public PredictionModel train(List<Double> series) {
        int m = params.getPeriod();
        int k = params.getNumberOfPeriods();
        int n = series.size();
        if (m < 1 || k < 1 || n < m * k) {
            throw new IllegalArgumentException("Seasonal naive model needs " + k + " seasons of " + m + " values, got "
                    + n + " values");
        }
        boolean additive = params.getType() == SeasonalNaiveParams.Type.ADDITIVE;
        int start = n - m * k;
        double[] indices = new double[m];
        double lastSeasonMean = 0;
        for (int season = 0; season < k; season++) {
            double mean = 0;
            for (int i = 0; i < m; i++) {
                mean += series.get(start + season * m + i);
            }
            mean /= m;
            for (int i = 0; i < m; i++) {
                double value = series.get(start + season * m + i);
                indices[i] += (additive ? value - mean : (mean == 0 ? 1 : value / mean)) / k;
            }
            lastSeasonMean = mean;
        }
        // the seasons end with the series, so the first predicted value is at position 0 of a season
        return new SeasonalNaiveModel(additive, lastSeasonMean, indices);
    }

    /**
     * Level of the last season and the seasonal indices.
     */
    public static class SeasonalNaiveModel implements PredictionModel {

        private final boolean additive;
        private final double level;
        private final double[] seasonalIndices;

        SeasonalNaiveModel(boolean additive, double level, double[] seasonalIndices) {
            this.additive = additive;
            this.level = level;
            this.seasonalIndices = seasonalIndices;
        }

        @Override
        public List<Double> predict(int numberOfPredictions) {
            List<Double> result = new ArrayList<>(numberOfPredictions);
            for (int h = 0; h < numberOfPredictions; h++) {
                double index = seasonalIndices[h % seasonalIndices.length];
                result.add(additive ? level + index : level * index);
            }
            return result;
        }
    }
}
