// Stand-in for the maker's AI library (com.garnolor.ai): the parameter grid of triple exponential smoothing.
package com.garnolor.ai.timeseries.model.smoothing.triple;

import com.garnolor.ai.timeseries.grid.StateSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * Every combination of type, alpha, beta, gamma and period.
 */
public class TripleExponentialSmoothingStateSpace implements StateSpace<TripleExponentialSmoothingParams> {

    private final List<TripleExponentialSmoothingParams> states = new ArrayList<>();

    public TripleExponentialSmoothingStateSpace(int numberOfPredictions, List<TripleExponentialSmoothingParams.Type> types,
                                                List<Double> alphas, List<Double> betas, List<Double> gammas,
                                                List<Integer> periods) {
        for (TripleExponentialSmoothingParams.Type type : types) {
            for (Double alpha : alphas) {
                for (Double beta : betas) {
                    for (Double gamma : gammas) {
                        for (Integer period : periods) {
                            states.add(new TripleExponentialSmoothingParams(numberOfPredictions, type, alpha, beta,
                                    gamma, period));
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<TripleExponentialSmoothingParams> getStates() {
        return states;
    }
}
