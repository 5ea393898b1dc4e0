/*
 * Installs a ListenerContext's settings into a Jetty ServletContextHandler. configure builds the
 * security filter, sets or clears the error handler, registers the legacy path-to-name filters,
 * then adds each filter of each chain in chain order, all for every dispatcher type. Names resolve
 * to the security filter or through the JettyServer's registry.
 */
package com.garnolor.server.http;

import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.jetty.CustomErrorHandler;
import com.garnolor.dqc.web.jetty.IServletContextConfigurer;
import com.garnolor.dqc.web.jetty.JettyServer;

import java.util.EnumSet;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;

import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;

public class ListenerContextConfigurer implements IServletContextConfigurer {
  private final ListenerContext listenerContext;
  private final JettyServer jettyServer;
  private final Map<String, String> legacyFilters;

  private Filter securityFilter;

  public ListenerContextConfigurer(ListenerContext listenerContext, JettyServer jettyServer, Map<String, String> legacyFilters) {
    this.listenerContext = listenerContext;
    this.jettyServer = jettyServer;
    this.legacyFilters = legacyFilters;
  }

  @Override
  public void configure(ServletContextHandler contextHandler, IServerConfig serverConfig) {
    // Must come first: findFilter returns this field for the reserved security name, so chains
    // registered before it is set would get null.
    securityFilter = createSecurityFilter(contextHandler, serverConfig);

    if (listenerContext.isHtmlErrorPages()) {
      contextHandler.setErrorHandler(new CustomErrorHandler(serverConfig.getFileSystem()));
    } else {
      contextHandler.setErrorHandler(null);
    }

    legacyFilters.forEach((filterPath, filterName) -> {
      Filter filter = findFilter(filterName);
      contextHandler.addFilter(new FilterHolder(filter), filterPath, EnumSet.allOf(DispatcherType.class));
    });
    for (FilterChain filterChain : listenerContext.getFilterChains()) {
      String[] filterNames = filterChain.getFilters().split(", *", -1);
      for (String filterName : filterNames) {
        final Filter filter = findFilter(filterName);
        // Names that resolve to null are skipped here without a message; unknown names are
        // reported by FilterChain.validate instead.
        if (filter != null) {
          final Filter f = createConditionalFilter(filter, filterChain);
          contextHandler.addFilter(new FilterHolder(f), filterChain.getPath(), EnumSet.allOf(DispatcherType.class));
        }
      }
    }
  }

  private Filter createSecurityFilter(ServletContextHandler contextHandler, IServerConfig serverConfig) {
    return listenerContext.getSecurityFilter().createFilter(contextHandler, serverConfig);
  }

  private Filter findFilter(String filterName) {
    if (filterName.equals(ListenerContext.SECURITY_FILTER_NAME)) {
      return securityFilter;
    }
    return jettyServer.findFilter(filterName);
  }

  /**
   * Wraps the filter only when the chain has conditions; otherwise the filter itself is registered
   * unchanged.
   */
  private Filter createConditionalFilter(Filter filter, FilterChain filterChain) {
    if (filterChain.getConditions() != null && filterChain.getConditions().length > 0) {
      return new ConditionalFilter(filterChain.getConditions(), filter);
    } else {
      return filter;
    }
  }
}
