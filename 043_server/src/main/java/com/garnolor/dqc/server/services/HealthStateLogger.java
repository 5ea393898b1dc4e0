/*
 * Monitoring server component at order 100 whose init creates a HealthStateLoggerInstance that
 * logs changes of the root health state.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;

@ServerComponent(category = @ServerComponentCategory("server.component.category.monitoring"), order = 100)
public class HealthStateLogger extends BaseServerComponent {

  @Override
  public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
    // Each call builds a new instance bound to the given server config.
    return new HealthStateLoggerInstance(serverConfig, logger, this);
  }

}
