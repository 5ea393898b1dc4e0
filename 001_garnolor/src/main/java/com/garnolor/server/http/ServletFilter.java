package com.garnolor.server.http;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;

import javax.servlet.Filter;

/**
 * Servlet filter configuration in the server
 */
public interface ServletFilter {
  /**
   * @return filter instance name
   */
  @Required
  String getName();

  /**
   * Creates instance of servlet filter for jetty context configurer based on settings in this config object
   *
   * @return new instance of servlet filter
   */
  Filter createInstance(IServerConfig serverConfig) throws ConfigException;
}
