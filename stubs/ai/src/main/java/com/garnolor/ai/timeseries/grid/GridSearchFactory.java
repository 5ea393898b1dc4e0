// Stand-in for the maker's AI library (com.garnolor.ai): creates grid searches.
package com.garnolor.ai.timeseries.grid;

import com.garnolor.ai.timeseries.evaluation.ModelEvaluator;
import com.garnolor.ai.timeseries.model.PredictionParams;

import java.util.concurrent.ExecutorService;

/**
 * Creates a {@link GridSearch}.
 */
public final class GridSearchFactory {

    private GridSearchFactory() {
    }

    public static <I, O, P extends PredictionParams> GridSearch<I, O, P> create(StateSpace<P> stateSpace,
                                                                                ModelEvaluator<I, O, P> evaluator,
                                                                                String targetMetric,
                                                                                ExecutorService executorService) {
        return new GridSearch<>(stateSpace, evaluator, targetMetric, executorService);
    }
}
