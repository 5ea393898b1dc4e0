/*
 * Declares the server component that makes the health state page available. It is enabled by
 * default and asks for the web console as an optional capability, while the instance it creates
 * performs the registration.
 */
package com.garnolor.dqc.web.health;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

/**
 * Server component adding the health state page to the web console.
 */
@ServerComponent(defaultEnabled = true, category = @ServerComponentCategory("server.component.category.monitoring"), order = 90)
public class HealthStateWebConsole extends BaseServerComponent {

    @Override
    public String[] optionalCapabilities() {
        // Optional rather than required, so the component can still start where no web console
        // exists.
        return new String[] { "WebConsole" };
    }

    @Override
    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        return new HealthStateWebConsoleInstance(serverConfig, logger, this);
    }
}
