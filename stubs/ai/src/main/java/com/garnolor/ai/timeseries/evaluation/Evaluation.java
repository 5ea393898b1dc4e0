// Stand-in for the maker's AI library (com.garnolor.ai): the result of evaluating one model.
package com.garnolor.ai.timeseries.evaluation;

import com.garnolor.ai.timeseries.model.PredictionModel;
import com.garnolor.ai.timeseries.model.PredictionParams;

import java.util.Map;

/**
 * A fitted model with its parameters, its predictions and its errors (metric name to value).
 *
 * @param <O> prediction type
 * @param <P> parameter type
 */
public class Evaluation<O, P extends PredictionParams> {

    private final O predicted;
    private final Map<String, Double> errors;
    private final PredictionModel model;
    private final P params;

    public Evaluation(O predicted, Map<String, Double> errors, PredictionModel model, P params) {
        this.predicted = predicted;
        this.errors = errors;
        this.model = model;
        this.params = params;
    }

    public O getPredicted() {
        return predicted;
    }

    public Map<String, Double> getErrors() {
        return errors;
    }

    public PredictionModel getModel() {
        return model;
    }

    public P getParams() {
        return params;
    }
}
