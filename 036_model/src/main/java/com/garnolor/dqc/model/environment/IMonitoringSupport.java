/*
 * Looks up the monitoring counter group for a counter id, and resets monitoring state.
 */
package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.CounterId;

public interface IMonitoringSupport {
    CounterGroup getCounterGroup(CounterId id);
    void reset();
}
