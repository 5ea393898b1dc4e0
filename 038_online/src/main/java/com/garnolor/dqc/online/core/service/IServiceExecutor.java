/*
 * Contract for the object that handles requests for an online service. It writes a reply or an
 * error into a response and feeds a health sensor and a metric group. It also exposes its model
 * pool and releases what it holds in dispose; OnlineServiceBase delegates to it and swaps it on
 * update.
 */
package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.online.core.IModelRunner;
import com.garnolor.dqc.online.core.RuntimeModelPool;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.server.health.spi.ISensorProvider;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;

import java.io.IOException;

public interface IServiceExecutor {

    /**
     * OnlineServiceBase counts ClientSideException failures apart from other
     * ServiceExecutionException failures.
     */
    void execute(IRequest request, IResponse response) throws ServiceExecutionException;

    void reportError(IResponse response, ServiceExecutionException e) throws IOException;

    void dispose();

    void updateHealthSensor(ISensorProvider sensor);

    void updateMetrics(IMetricRegistryGroup parentMetric);

    /**
     * May be null, as InitialServiceExecutor returns before any pool exists.
     */
    RuntimeModelPool getRuntimeModelPool();

    /**
     * Returns model runners that are actively serving requests.
     */
    @Deprecated
    public IModelRunner[] getActiveModelRunners();
}
