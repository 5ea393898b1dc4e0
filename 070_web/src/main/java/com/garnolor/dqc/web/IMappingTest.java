package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.config.IServerConfig;

/**
 * A mapping test can reject a request that came to a filter
 * It allows to have several filters with the same url pattern and mapping test
 */
@Deprecated
public interface IMappingTest {

  /**
   * Called from UrlMapping.init before any matches call.
   */
  public void init(IServerConfig config, ILogger log);

  /** Should distinguish a request already processed by this filter when it comes the second time */
  boolean matches(IWebRequest request);
}
