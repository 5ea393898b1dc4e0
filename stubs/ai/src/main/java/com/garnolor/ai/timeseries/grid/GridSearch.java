// Stand-in for the maker's AI library (com.garnolor.ai): grid search over the parameters of one model kind.
package com.garnolor.ai.timeseries.grid;

import com.garnolor.ai.timeseries.evaluation.Evaluation;
import com.garnolor.ai.timeseries.evaluation.ModelEvaluator;
import com.garnolor.ai.timeseries.model.PredictionParams;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Evaluates every parameter set of the state space (on the executor when one is given) and keeps the evaluation
 * with the lowest value of the target metric; NaN values rank last, ties keep the earlier state.
 *
 * @param <I> data type
 * @param <O> prediction type
 * @param <P> parameter type
 */
public class GridSearch<I, O, P extends PredictionParams> {

    private final StateSpace<P> stateSpace;
    private final ModelEvaluator<I, O, P> evaluator;
    private final String targetMetric;
    private final ExecutorService executorService;

    public GridSearch(StateSpace<P> stateSpace, ModelEvaluator<I, O, P> evaluator, String targetMetric,
                      ExecutorService executorService) {
        this.stateSpace = stateSpace;
        this.evaluator = evaluator;
        this.targetMetric = targetMetric;
        this.executorService = executorService;
    }

    public Optional<Evaluation<O, P>> search(I data) {
        List<Optional<Evaluation<O, P>>> results = new ArrayList<>();
        if (executorService == null) {
            for (P state : stateSpace.getStates()) {
                results.add(evaluator.evaluate(data, state));
            }
        } else {
            List<Future<Optional<Evaluation<O, P>>>> futures = new ArrayList<>();
            for (P state : stateSpace.getStates()) {
                futures.add(executorService.submit(() -> evaluator.evaluate(data, state)));
            }
            for (Future<Optional<Evaluation<O, P>>> future : futures) {
                try {
                    results.add(future.get());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Grid search interrupted", e);
                } catch (ExecutionException e) {
                    throw new IllegalStateException("Model evaluation failed", e.getCause());
                }
            }
        }
        return results.stream()
                .filter(Optional::isPresent)
                .map(Optional::get)
                .min(byMetric(targetMetric));
    }

    static <E extends Evaluation<?, ?>> Comparator<E> byMetric(String metric) {
        return Comparator.comparingDouble(e -> {
            Double value = e.getErrors().get(metric);
            return value == null || value.isNaN() ? Double.POSITIVE_INFINITY : value;
        });
    }
}
