// Stand-in for the maker's AI library (com.garnolor.ai): the parameter grid of the seasonal naive model.
package com.garnolor.ai.timeseries.model.naive.seasonal;

import com.garnolor.ai.timeseries.grid.StateSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * Every combination of type, period and number of periods.
 */
public class SeasonalNaiveStateSpace implements StateSpace<SeasonalNaiveParams> {

    private final List<SeasonalNaiveParams> states = new ArrayList<>();

    public SeasonalNaiveStateSpace(int numberOfPredictions, List<SeasonalNaiveParams.Type> types, List<Integer> periods,
                                   List<Integer> numberOfPeriods) {
        for (SeasonalNaiveParams.Type type : types) {
            for (Integer period : periods) {
                for (Integer count : numberOfPeriods) {
                    states.add(new SeasonalNaiveParams(numberOfPredictions, type, period, count));
                }
            }
        }
    }

    @Override
    public List<SeasonalNaiveParams> getStates() {
        return states;
    }
}
