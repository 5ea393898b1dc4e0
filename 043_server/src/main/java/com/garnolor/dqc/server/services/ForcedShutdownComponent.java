package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;

/**
 * Ends the server process with the configured exit code when the given time
 * (in milliseconds) has passed after the server started to stop.
 */
@ServerComponent(category = @ServerComponentCategory("server.component.category.server"))
public class ForcedShutdownComponent extends BaseServerComponent {

  /**
   * Milliseconds counted from when the server starts to stop; set from the component's timeout
   * attribute.
   */
  private long timeout;
  private int exitCode;

  public long getTimeout() {
    return timeout;
  }

  public void setTimeout(long timeout) {
    this.timeout = timeout;
  }

  public int getExitCode() {
    return exitCode;
  }

  public void setExitCode(int exitCode) {
    this.exitCode = exitCode;
  }

  @Override
  public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
    // This bean only carries the settings; the returned instance gets this bean and does the
    // shutdown.
    return new ForcedShutdownComponentInstance(serverConfig, logger, this);
  }

}
