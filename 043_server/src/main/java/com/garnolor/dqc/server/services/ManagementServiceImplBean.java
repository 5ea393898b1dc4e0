/*
 * Invisible configuration bean, ordered 100 in the server category, that creates the management
 * service instance. It carries no settings of its own, so init passes only the config and logger.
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
        category = @ServerComponentCategory("server.component.category.server"),
        order = 100)
public class ManagementServiceImplBean extends BaseServerComponent {

    public ManagementServiceImplBean() {
    }

    /**
     * The bean is not passed on, because ManagementServiceImpl takes its name from a literal.
     */
    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        return new ManagementServiceImpl(serverConfig, logger);
    }

}
