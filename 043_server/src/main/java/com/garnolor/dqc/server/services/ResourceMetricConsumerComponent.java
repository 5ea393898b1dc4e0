/*
 * Invisible, experimental configuration bean that holds the list of resource metric consumers.
 * init passes the bean to ResourceMetricConsumerComponentInstance, which starts and stops each
 * consumer.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;

@Invisible
@ServerComponent(
        category = @ServerComponentCategory("server.component.category.experimental"),
        order = 100)
public class ResourceMetricConsumerComponent extends BaseServerComponent {
    /**
     * Null until setConsumers is called. The instance takes the array reference when it is built,
     * so swapping the array later does not reach an existing instance.
     */
    private IResourceMetricConsumer[] consumers;

    public ResourceMetricConsumerComponent() {
    }

    public void setConsumers(IResourceMetricConsumer[] consumers) {
        this.consumers = consumers;
    }

    public IResourceMetricConsumer[] getConsumers() {
        return consumers;
    }

    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        return new ResourceMetricConsumerComponentInstance(serverConfig, logger, this);
    }
}
