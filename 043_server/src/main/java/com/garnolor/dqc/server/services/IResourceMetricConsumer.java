/*
 * Contract for pluggable consumers of resource metrics. FileWriterConsumer is listed as the
 * available implementation.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.metrics.FileWriterConsumer;

/*
Consumers of resource metric statistics exposed by Java.
 */
@AvailableImplementations({FileWriterConsumer.class})
public interface IResourceMetricConsumer {
    // Called at component start with the server config; it may reject its setup with a
    // ConfigException.
    public void start(IServerConfig serverConfig) throws ConfigException;

    public void stop();
}
