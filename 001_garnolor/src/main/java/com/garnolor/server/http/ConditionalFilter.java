package com.garnolor.server.http;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Wraps a filter of a filter chain so that it handles only requests matching all conditions of the chain;
 * other requests pass on to the rest of the chain.
 */
public class ConditionalFilter implements Filter {
  private final IFilterChainCondition[] conditions;
  private final Filter filter;

  public ConditionalFilter(IFilterChainCondition[] conditions, Filter filter) {
    this.conditions = conditions;
    this.filter = filter;
  }

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
    // Forwarded regardless of the conditions, so the wrapped filter's life cycle is the same as
    // without the wrapper.
    filter.init(filterConfig);
  }

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, javax.servlet.FilterChain chain) throws IOException, ServletException {
    // A request that does not match skips only the wrapped filter; it still goes on to the rest of
    // the chain.
    if (matches(request)) {
      filter.doFilter(request, response, chain);
    } else {
      chain.doFilter(request, response);
    }
  }

  private boolean matches(ServletRequest request) {
    // Conditions test HTTP requests only; any other request is not handled by the filter.
    if (!(request instanceof HttpServletRequest)) {
      return false;
    }
    // All conditions must hold. An empty array matches every HTTP request.
    for (IFilterChainCondition condition : conditions) {
      if (!condition.matches((HttpServletRequest) request)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void destroy() {
    filter.destroy();
  }
}
