/*
 * Gives an algorithm its surroundings: the owning process context, its monitoring counter group,
 * and the memory manager, performance settings and logger it should use.
 */
package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.model.monitoring.CounterGroup;

/**
 * Context of algorithm, holds relation to process context.
 */
public interface IAlgorithmContext {
    IProcessContext getProcessContext();
    CounterGroup getMonitoringSupport();

    IMemoryManager getMemoryManager();
    IPerformanceSettings getPerformanceSettings();
    ILogger getLogger();
}
