package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponent;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;

/**
 * Base implementation for {@link IServerComponent}. It implements most of the interface methods as it deals only with static definitions. Method {@link #init(IServerConfig, ILogger)}
 * remains to be implemented by subclasses.
 */
public abstract class BaseServerComponent implements IServerComponent {
  /**
   * The same empty array is shared by all three capability getters, so callers must not write into
   * it.
   */
  private final String[] EMPTY = new String[0];
  private boolean disabled = false;

  @Override
  @DisplayPriority(priority = 1)
  public boolean isDisabled() {
    return disabled;
  }

  @Override
  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  @Override
  public String[] requiredCapabilities() {
    return EMPTY;
  }

  @Override
  public String[] optionalCapabilities() {
    return EMPTY;
  }

  @Override
  public String[] providedCapabilities() {
    return EMPTY;
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.server.config.IServerComponent#init(com.garnolor.dqc.server.config.IServerConfig, com.garnolor.dqc.commons.logging.loggers.ILogger)
   */
  @Override
  public abstract IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException;

}
