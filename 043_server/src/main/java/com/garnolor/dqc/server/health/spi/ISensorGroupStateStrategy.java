package com.garnolor.dqc.server.health.spi;

import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.ISensorGroup;

/**
 * <p>The interface defines definition of evaluating process of collective state according to states of children participants.<br>
 * 
 *
 */
public interface ISensorGroupStateStrategy {

    /**
     * <p>Evaluates new state of {@link ISensorGroup} group according to actual state and parameter state. The new state is the
     * most worst value of children nodes states and the parameter state</p>
     *
     * @param parent The node of current evaluation
     * @param newState New state to be compared to states of {@link ISensorGroup} children nodes
     * @return The most worst state of the new state and current state.  
     */
    public HealthState evaluateGroupState(ISensorGroup parent, HealthState newState);
}
