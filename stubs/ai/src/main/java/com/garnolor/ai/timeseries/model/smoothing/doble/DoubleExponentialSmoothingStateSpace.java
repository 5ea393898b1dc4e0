// Stand-in for the maker's AI library (com.garnolor.ai): the parameter grid of double exponential smoothing.
package com.garnolor.ai.timeseries.model.smoothing.doble;

import com.garnolor.ai.timeseries.grid.StateSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * Every combination of alpha and beta.
 */
public class DoubleExponentialSmoothingStateSpace implements StateSpace<DoubleExponentialSmoothingParams> {

    private final List<DoubleExponentialSmoothingParams> states = new ArrayList<>();

    public DoubleExponentialSmoothingStateSpace(int numberOfPredictions, List<Double> alphas, List<Double> betas) {
        for (Double alpha : alphas) {
            for (Double beta : betas) {
                states.add(new DoubleExponentialSmoothingParams(numberOfPredictions, alpha, beta));
            }
        }
    }

    @Override
    public List<DoubleExponentialSmoothingParams> getStates() {
        return states;
    }
}
