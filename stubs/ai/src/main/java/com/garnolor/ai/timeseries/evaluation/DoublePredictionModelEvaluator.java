// Stand-in for the maker's AI library (com.garnolor.ai): evaluates a time-series model on a hold-out tail.
package com.garnolor.ai.timeseries.evaluation;

import com.garnolor.ai.algorithms.commons.Metrics;
import com.garnolor.ai.timeseries.model.PredictionModel;
import com.garnolor.ai.timeseries.model.PredictionModelTrainerCreator;
import com.garnolor.ai.timeseries.model.PredictionParams;
import com.garnolor.dqc.commons.logging.loggers.ILogger;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Splits the series after the first trainRatio part, fits the model on that head, predicts the tail and computes the
 * error metrics against it; then fits the model on the whole series and predicts the requested number of values.
 * A model that cannot be fitted (series too short for its parameters) gives an empty result.
 *
 * @param <P> parameter type
 */
public class DoublePredictionModelEvaluator<P extends PredictionParams> implements ModelEvaluator<List<Double>, List<Double>, P> {

    private final PredictionModelTrainerCreator<P> creator;
    private final float trainRatio;
    private final ILogger logger;

    public DoublePredictionModelEvaluator(PredictionModelTrainerCreator<P> creator, float trainRatio, ILogger logger) {
        this.creator = creator;
        this.trainRatio = trainRatio;
        this.logger = logger;
    }

    @Override
    public Optional<Evaluation<List<Double>, P>> evaluate(List<Double> series, P params) {
        int trainSize = (int) Math.floor(series.size() * (double) trainRatio);
        int testSize = series.size() - trainSize;
        if (trainSize < 1 || testSize < 1) {
            warn("Cannot split " + series.size() + " values with train ratio " + trainRatio + " for " + params);
            return Optional.empty();
        }
        try {
            PredictionModel testModel = creator.create(params).train(series.subList(0, trainSize));
            Map<String, Double> errors = Metrics.compute(series.subList(trainSize, series.size()), testModel.predict(testSize));
            PredictionModel model = creator.create(params).train(series);
            return Optional.of(new Evaluation<>(model.predict(params.getNumberOfPredictions()), errors, model, params));
        } catch (IllegalArgumentException e) {
            warn("Model " + params + " skipped: " + e.getMessage());
            return Optional.empty();
        }
    }

    private void warn(String message) {
        if (logger != null) {
            logger.warn(message);
        }
    }
}
