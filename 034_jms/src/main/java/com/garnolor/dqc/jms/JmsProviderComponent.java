/*
 * Server component that configures the JMS provider. It holds the selected JMS resource names,
 * filter definitions, a connection pool size and a health refresh rate. Its init builds a
 * JmsProviderComponentInstance from these settings together with the server configuration and
 * logger. It advertises the JmsProviderService capability.
 */
package com.garnolor.dqc.jms;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.config.PrimitiveConfigElement;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

@ServerComponent(category = @ServerComponentCategory("server.component.category.server"), order = 20)
public class JmsProviderComponent extends BaseServerComponent {
    public static final String CAPABILITY_NAME = "JmsProviderService";

    /**
     * Wraps one configured resource name as a primitive config value; the instance later resolves
     * it to connection settings by its string form.
     */
    @Server(type = "jms")
    @Required
    public static class Resource extends PrimitiveConfigElement {

        public Resource(final String value) {
            super(value);
        }
    }


    /**
     * Empty arrays by default, so the instance can iterate them without null checks when nothing
     * is configured.
     */
    private Resource[] jmsResources = new Resource[0];
    private JmsProviderComponentInstance.JmsFilterBean[] filters = new JmsProviderComponentInstance.JmsFilterBean[0];
    private int connectionPoolSize = 5;
    private int healthStateRefreshRate = 60;

    @Override
    public String[] providedCapabilities() {
        return new String[]{CAPABILITY_NAME};
    }

    public void setFilters(final JmsProviderComponentInstance.JmsFilterBean[] filters) {
        this.filters = filters;
    }

    public JmsProviderComponentInstance.JmsFilterBean[] getFilters() {
        return filters;
    }

    public void setJmsResources(Resource[] jmsResources) {
        this.jmsResources = jmsResources;
    }

    public Resource[] getJmsResources() {
        return jmsResources;
    }

    public int getConnectionPoolSize() {
        return connectionPoolSize;
    }

    public void setConnectionPoolSize(int connectionPoolSize) {
        // Clamped to the range 1 through 1000: for example 0 becomes 1, 5000 becomes 1000, and 5
        // stays 5.
        this.connectionPoolSize = Math.max(Math.min(connectionPoolSize, 1000), 1);
    }

    public int getHealthStateRefreshRate() {
        return healthStateRefreshRate;
    }

    /**
     * Stored without any range check, unlike the pool size.
     */
    public void setHealthStateRefreshRate(int healthStateRefreshRate) {
        this.healthStateRefreshRate = healthStateRefreshRate;
    }

    @Override
    public IServerComponentInstance init(final IServerConfig serverConfig, final ILogger logger) throws ConfigException {
        return new JmsProviderComponentInstance(serverConfig, logger, this);
    }
}
