package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.model.monitoring.CounterGroup;

/**
 * Interface for integration of the engine with management/monitoring framework.
 */
public interface IMonitoringRepository {
    /**
     * Returns copies, so callers can read them without affecting the live counters.
     */
    CounterGroup[] getCopyOfGroups();
}
