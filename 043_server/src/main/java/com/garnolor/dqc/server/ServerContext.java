/*
 * Holds the sensor group provider and metric registry group handed in at construction; each getter
 * returns whatever the constructor or the matching setter last stored, with no null checks.
 */
package com.garnolor.dqc.server;

import com.garnolor.dqc.server.health.spi.ISensorGroupProvider;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;

/**
 * Maintains injected services from parent deployment.
 */
public class ServerContext {

    private ISensorGroupProvider parentSensorGroup;
    private IMetricRegistryGroup parentMetricGroup;

    public ServerContext(ISensorGroupProvider parentSensorGroup, IMetricRegistryGroup parentMetricGroup) {
        this.parentSensorGroup = parentSensorGroup;
        this.parentMetricGroup = parentMetricGroup;
    }

    public ISensorGroupProvider getParentSensorGroup() {
        return parentSensorGroup;
    }

    /**
     * Replaces the stored provider outright; callers that already fetched the old one keep their
     * reference.
     */
    public void setParentSensorGroup(ISensorGroupProvider sensorGroup) {
        this.parentSensorGroup = sensorGroup;
    }

    public IMetricRegistryGroup getParentMetricGroup() {
        return parentMetricGroup;
    }

    public void setParentMetricGroup(IMetricRegistryGroup metricGroup) {
        this.parentMetricGroup = metricGroup;
    }

}
