/*
 * Server component bean that holds the path of the logging configuration file and, on init, builds
 * a LoggingComponentInstance from itself, the server configuration and the logger. The instance
 * reads configFile once in its constructor, so later setter calls do not affect an instance
 * already created.
 */
package com.garnolor.dqc.web.logging;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

/**
 * Configurable component for logging server.
 *
 */
@ServerComponent(
    category = @ServerComponentCategory("server.component.category.monitoring"),
    order = 50
)
public class LoggingComponent extends BaseServerComponent {

    private String configFile;

    /**
     * Annotated as a file name that need not exist yet, with the resource protocol disabled.
     */
    @FileName(existing = false)
    @DisableProtocol(resource = true)
    public String getConfigFile() {
        return configFile;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    @Override
    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        return new LoggingComponentInstance(serverConfig, logger, this);
    }

}
