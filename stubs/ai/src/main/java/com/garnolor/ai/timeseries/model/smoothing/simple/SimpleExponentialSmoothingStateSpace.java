// Stand-in for the maker's AI library (com.garnolor.ai): the parameter grid of simple exponential smoothing.
package com.garnolor.ai.timeseries.model.smoothing.simple;

import com.garnolor.ai.timeseries.grid.StateSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * One state per alpha.
 */
public class SimpleExponentialSmoothingStateSpace implements StateSpace<SimpleExponentialSmoothingParams> {

    private final List<SimpleExponentialSmoothingParams> states = new ArrayList<>();

    public SimpleExponentialSmoothingStateSpace(int numberOfPredictions, List<Double> alphas) {
        for (Double alpha : alphas) {
            states.add(new SimpleExponentialSmoothingParams(numberOfPredictions, alpha));
        }
    }

    @Override
    public List<SimpleExponentialSmoothingParams> getStates() {
        return states;
    }
}
