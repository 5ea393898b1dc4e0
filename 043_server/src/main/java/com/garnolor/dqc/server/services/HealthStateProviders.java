/*
 * Configuration bean for the monitoring component that turns path variables and data sources into
 * health sensors. It holds two refresh intervals, both defaulting to 60. init hands the bean
 * itself to HealthStateProvidersInstance, which reads the intervals when it starts.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.annotations.Range;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;

/*
Provides basic set of sensors for the server.
 */
@ServerComponent(
        category = @ServerComponentCategory("server.component.category.monitoring"),
        defaultEnabled = true,
        order = 70)
public class HealthStateProviders extends BaseServerComponent {
    /**
     * Read once by the path-variable listener when it is created in start; the instance multiplies
     * it by 1000 before scheduling each sensor's refresh.
     */
    private int pathVariableRefreshRate = 60;
    /**
     * Read once by the data-source listener at start, then scaled by 1000 in the same way as the
     * path-variable interval.
     */
    private int dataSourceRefreshRate = 60;

    @Range(lowerBound = 0)
    public int getPathVariableRefreshRate() {
        return pathVariableRefreshRate;
    }

    public void setPathVariableRefreshRate(int pathVariableRefreshRate) {
        this.pathVariableRefreshRate = pathVariableRefreshRate;
    }

    @Range(lowerBound = 0)
    public int getDataSourceRefreshRate() {
        return dataSourceRefreshRate;
    }

    public void setDataSourceRefreshRate(int dataSourceRefreshRate) {
        this.dataSourceRefreshRate = dataSourceRefreshRate;
    }

    @Override
    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        // Passes this bean as well as the config, so the instance can read the refresh intervals
        // when it builds its listeners.
        return new HealthStateProvidersInstance(serverConfig, logger, this);
    }

}
