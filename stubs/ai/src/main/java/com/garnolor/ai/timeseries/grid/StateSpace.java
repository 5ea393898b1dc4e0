// Stand-in for the maker's AI library (com.garnolor.ai): the parameter sets a grid search tries.
package com.garnolor.ai.timeseries.grid;

import java.util.List;

/**
 * The parameter sets to try.
 *
 * @param <P> parameter type
 */
public interface StateSpace<P> {

    List<P> getStates();
}
