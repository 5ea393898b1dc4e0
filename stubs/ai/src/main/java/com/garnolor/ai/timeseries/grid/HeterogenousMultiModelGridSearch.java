// Stand-in for the maker's AI library (com.garnolor.ai): picks the best model over several model kinds.
package com.garnolor.ai.timeseries.grid;

import com.garnolor.ai.timeseries.evaluation.Evaluation;
import com.garnolor.ai.timeseries.model.PredictionParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Runs the grid search of each model kind and keeps the best of their results by the target metric.
 *
 * @param <I> data type
 * @param <O> prediction type
 */
public class HeterogenousMultiModelGridSearch<I, O> {

    private final String targetMetric;
    private final List<GridSearch<I, O, ?>> gridSearches;

    private HeterogenousMultiModelGridSearch(String targetMetric, List<GridSearch<I, O, ?>> gridSearches) {
        this.targetMetric = targetMetric;
        this.gridSearches = gridSearches;
    }

    public static <I, O> HeterogenousMultiModelGridSearchBuilder<I, O> builder() {
        return new HeterogenousMultiModelGridSearchBuilder<>();
    }

    public Optional<Evaluation<O, ? extends PredictionParams>> search(I data) {
        List<Evaluation<O, ? extends PredictionParams>> bests = new ArrayList<>();
        for (GridSearch<I, O, ?> gridSearch : gridSearches) {
            gridSearch.search(data).ifPresent(bests::add);
        }
        return bests.stream().min(GridSearch.byMetric(targetMetric));
    }

    /**
     * Builds a {@link HeterogenousMultiModelGridSearch}.
     *
     * @param <I> data type
     * @param <O> prediction type
     */
    public static class HeterogenousMultiModelGridSearchBuilder<I, O> {

        private String targetMetric;
        private final List<GridSearch<I, O, ?>> gridSearches = new ArrayList<>();

        public HeterogenousMultiModelGridSearchBuilder<I, O> targetMetric(String targetMetric) {
            this.targetMetric = targetMetric;
            return this;
        }

        public HeterogenousMultiModelGridSearchBuilder<I, O> gridSearch(GridSearch<I, O, ?> gridSearch) {
            gridSearches.add(gridSearch);
            return this;
        }

        public HeterogenousMultiModelGridSearch<I, O> build() {
            return new HeterogenousMultiModelGridSearch<>(targetMetric, new ArrayList<>(gridSearches));
        }
    }
}
