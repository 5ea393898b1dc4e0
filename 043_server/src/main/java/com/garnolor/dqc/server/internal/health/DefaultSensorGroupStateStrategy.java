package com.garnolor.dqc.server.internal.health;

import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.ISensor;
import com.garnolor.dqc.server.health.ISensorGroup;
import com.garnolor.dqc.server.health.spi.ISensorGroupStateStrategy;

/**
 * <p>Default strategy: the group state is the worst state of its children.<br>
 * 
 *
 */
public class DefaultSensorGroupStateStrategy implements ISensorGroupStateStrategy {

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.ISensorGroupStateStrategy#evaluateGroupState(com.garnolor.dqc.server.health.ISensorGroup, com.garnolor.dqc.server.health.HealthState)
     */
    @Override
    public HealthState evaluateGroupState(ISensorGroup sensorGroup, HealthState newState) {
        // Starts from the incoming child state; a higher code counts as a worse state, so the
        // result only moves upward from here.
        HealthState newGroupState = newState;
        // the group state may improve only; recompute it from all children
        if (sensorGroup.getState().getCode() > newState.getCode()) {
            // Reached only when the group is currently worse than the new child state, i.e. the
            // group may improve; every child is then scanned so a still failing sibling keeps the
            // group down.
            for (ISensor sensor: sensorGroup.getSensors()) {
                HealthState s = sensor.getState();
                if (s.getCode() > newGroupState.getCode()) {
                    newGroupState = s;
                }
            }
            for (ISensorGroup group: sensorGroup.getSubGroups()) {
                HealthState s = group.getState();
                if (s.getCode() > newGroupState.getCode()) {
                    newGroupState = s;
                }
            }
        }
        return newGroupState;
    }
}
