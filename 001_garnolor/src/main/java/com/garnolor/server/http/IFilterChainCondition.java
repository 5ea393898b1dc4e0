package com.garnolor.server.http;

import javax.servlet.http.HttpServletRequest;

/**
 * Condition evaluated at filter level.
 */
public interface IFilterChainCondition {
  /**
   * @return true if filter should handle request, false otherwise
   */
  boolean matches(HttpServletRequest request);
}
