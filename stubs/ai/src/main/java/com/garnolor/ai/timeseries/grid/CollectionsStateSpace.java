// Stand-in for the maker's AI library (com.garnolor.ai): a state space of given parameter sets.
package com.garnolor.ai.timeseries.grid;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The given parameter sets.
 *
 * @param <P> parameter type
 */
public class CollectionsStateSpace<P> implements StateSpace<P> {

    private final List<P> states;

    @SafeVarargs
    public CollectionsStateSpace(P... states) {
        this.states = Collections.unmodifiableList(Arrays.asList(states));
    }

    @Override
    public List<P> getStates() {
        return states;
    }
}
