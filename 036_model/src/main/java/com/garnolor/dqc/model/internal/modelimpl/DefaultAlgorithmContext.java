/*
 * Holds the services one algorithm step uses, namely the process context, counter group, memory
 * manager and performance settings. These are given once at construction and returned unchanged by
 * the getters. The logger is the only value built on demand.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.CounterGroup;

/**
 * Default implementation of {@link com.garnolor.dqc.model.environment.IAlgorithmContext}.
 *
 */
public class DefaultAlgorithmContext implements IAlgorithmContext {

    private final IProcessContext processContext;
    private final CounterGroup monitoring;
    private final IMemoryManager memoryManager;
    private final IPerformanceSettings performanceSettings;
    /**
     * Name for this step's sub-logger.
     */
    private final String stepId;

    /**
     * There are no null checks, so each value is stored and later returned exactly as given.
     */
    public DefaultAlgorithmContext(String stepId, IProcessContext processContext, CounterGroup monitoring,
            IMemoryManager manager, IPerformanceSettings performanceSettings) {
        super();
        this.stepId = stepId;
        this.processContext = processContext;
        this.monitoring = monitoring;
        this.memoryManager = manager;
        this.performanceSettings = performanceSettings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CounterGroup getMonitoringSupport() {
        return this.monitoring;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IProcessContext getProcessContext() {
        return this.processContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IMemoryManager getMemoryManager() {
        return this.memoryManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IPerformanceSettings getPerformanceSettings() {
        return this.performanceSettings;
    }

    @Override
    public ILogger getLogger() {
        // Asks the process context's logger for a sub-logger named by stepId on every call.
        // Nothing is cached here, so the result depends on what createSubLogger returns each time.
        return processContext.getLogger().createSubLogger(stepId);
    }

}
