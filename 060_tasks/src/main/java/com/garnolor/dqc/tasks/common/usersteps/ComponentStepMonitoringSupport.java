/*
 * Monitoring support built on one counter group. Each counter id gets a subgroup created from that
 * group, and reset clears the whole group.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.model.environment.IMonitoringSupport;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.CounterId;

public class ComponentStepMonitoringSupport implements IMonitoringSupport {
    
    private final CounterGroup counterGroup;
    
    public ComponentStepMonitoringSupport(CounterGroup counterGroup, String stepId) {
        this.counterGroup = counterGroup;
    }

    public CounterGroup getCounterGroup(CounterId id) {
        // create subgroup for the given counter id
        return this.counterGroup.createSubGroup(id);
    }

    public void reset() {
        this.counterGroup.reset();
    }

   
}
