/*
 * Server component instance that does all its work in the constructor: it looks up the web console
 * and initializes each configured category in order, while start and stop do nothing.
 */
package com.garnolor.dqc.web.console.custom;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;
import com.garnolor.dqc.web.console.IWebConsole;

public class CustomWebConsolePagesComponentInstance extends BaseServerComponentInstance {

  public void start() throws Exception { }

  public void stop() throws Exception { }

  public CustomWebConsolePagesComponentInstance(IServerConfig serverConfig, ILogger logger, CustomWebConsolePagesComponent configBean) throws ConfigException {
    super(configBean, logger);

    IWebConsole webConsole = serverConfig.getServiceRegistry().findService(IWebConsole.class);
    if (webConsole == null) {
      throw new RuntimeException("Cannot find the IWebConsole"); // should never happen, because IWebConsole is required
    }
    for (CustomWebConsoleCategory c : configBean.getCustomCategories()) {
      try {
        c.init(webConsole, serverConfig);
      } catch (ConfigException e) {
        getLogger().warn("Cannot create custom web console category", e);
        throw new RuntimeException(e);
      }
    }

  }

}
