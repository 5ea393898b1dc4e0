// Stand-in for the maker's AI library (com.garnolor.ai): evaluates one set of model parameters on data.
package com.garnolor.ai.timeseries.evaluation;

import com.garnolor.ai.timeseries.model.PredictionParams;

import java.util.Optional;

/**
 * Evaluates a model kind with one set of parameters; empty when the model cannot be fitted on the data.
 *
 * @param <I> data type
 * @param <O> prediction type
 * @param <P> parameter type
 */
public interface ModelEvaluator<I, O, P extends PredictionParams> {

    Optional<Evaluation<O, P>> evaluate(I data, P params);
}
