package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponent;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.logging.SemanticLoggerAdapter;

/**
 * Base class for instantiated server components.
 * Implements {@link IServerComponentInstance}.
 */
public abstract class BaseServerComponentInstance implements IServerComponentInstance {
  /**
   * Shared empty array returned by every capability getter.
   */
  private final String[] EMPTY = new String[0];
  private final ILogger logger;


  private boolean disabled = false;
  private final String name;

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  public String[] getRequiredCapabilities() {
    return EMPTY;
  }

  public String[] getOptionalCapabilities() {
    return EMPTY;
  }

  public String[] getProvidedCapabilities() {
    return EMPTY;
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.server.config.IServerComponentInstance#getName()
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * Creates new instance for ServerComponentBase-defined component instance.
   *
   * @deprecated implement a "real" version instead.
   */
  @Deprecated
  public BaseServerComponentInstance() throws ConfigException {
    // Uses the name "NONE" and no logger.
    this("NONE", null);
  }

  /**
   * Creates a new, named instance without associated ServerComponentBase (typically used when generating instance instead).
   */
  public BaseServerComponentInstance(String name, ILogger logger) throws ConfigException {
    this.name = name;
    // create default semantic-oriented logger, using the instance class as its source;
    // the given logger is not used
    this.logger = new SemanticLoggerAdapter(getClass());
  }

  /**
   * Creates an instance for given compoment bean and with given custom logger. This constructor should be generally used as super constructor for BaseServerComponentInstance.
   *
   * @param componentBean - component bean, used as a source of common information - e.g. name of the component.
   * @param logger        - logger passed on to the named constructor.
   * @throws ConfigException
   */
  public BaseServerComponentInstance(IServerComponent componentBean, ILogger logger) throws ConfigException {
    // The component's simple class name becomes the instance name, for example
    // "HealthStateLogger".
    this(componentBean.getClass().getSimpleName(), logger);
  }

  /**
   * Returns logger to be used for this service.
   * <p/>
   * Override to change this.
   *
   * @return logger to be used for this service
   */
  public ILogger getLogger() {
    return logger;
  }
}
