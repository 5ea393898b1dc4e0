/*
 * Runs the configured resource metric consumers for the component's lifetime, starting each with
 * the server config and then stopping each.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;

public class ResourceMetricConsumerComponentInstance extends BaseServerComponentInstance {
    private IServerConfig serverConfig;

    private final IResourceMetricConsumer[] consumers;

    public ResourceMetricConsumerComponentInstance(IServerConfig serverConfig, ILogger logger,
                                                   ResourceMetricConsumerComponent configBean) throws ConfigException {
        super(configBean, logger);
        this.serverConfig = serverConfig;
        consumers = configBean.getConsumers();
    }

    /**
     * Consumers start in array order. An exception ends the loop, so the later consumers are not
     * started.
     */
    public void start() throws Exception {
        for (IResourceMetricConsumer consumer : consumers) {
            consumer.start(serverConfig);
        }
    }

    /**
     * Stopping uses the same order as starting, not the reverse. An exception here also leaves the
     * later consumers unstopped.
     */
    public void stop() throws Exception {
        for (IResourceMetricConsumer consumer : consumers) {
            consumer.stop();
        }
    }
}
