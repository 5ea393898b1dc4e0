/*
 * Wraps one embedded Jetty Server that has a single handler collection and a set of named
 * listeners built from the dispatcher's listener beans. The constructor builds the listeners,
 * starts the server, then creates the configured filters and asks each listener to prepare its
 * contexts, so every filter exists before any context is prepared. After that, start() starts each
 * listener, deploy and undeploy route servlets to a listener by name, and stop() stops the
 * listeners before the server. Statistics handlers are registered by location path into one shared
 * JettyStatistics that callers read through getLocationStatistics.
 */
package com.garnolor.dqc.web.jetty;

import com.garnolor.dqc.server.ServerContext;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.logging.SemanticLoggerUtils;
import com.garnolor.dqc.web.HttpDispatcher;
import com.garnolor.dqc.web.IHttpStatistics;
import com.garnolor.dqc.web.UrlMapping;
import com.garnolor.dqc.web.config.FilterBean;
import com.garnolor.dqc.web.config.ListenerBean;
import com.garnolor.server.http.ServletFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.Servlet;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.server.handler.StatisticsHandler;

/**
 * Base class for application web server which internaly uses Jetty server. Implements starting and stopping. Provides common features needed for
 * different types of web applications.
 */
public class JettyServer {

  private final Server server = new Server();

  private final HandlerCollection jettyHandlers;

  private final Map<String, Filter> filtersByName = new HashMap<>();
  /**
   * Keyed by listener bean name; a later bean with the same name replaces the earlier listener in
   * the map, although both were constructed.
   */
  private final Map<String, JettyListener> jettyListeners = new HashMap<>();

  private final JettyStatistics statistics;

  public JettyServer(final IServerConfig srvCfg, final HttpDispatcher httpDispatcher, final ServerContext serverContext) throws ConfigException {
    // Passing true makes the collection mutable while running, which addHandler and removeHandler
    // need because the server is already started by the end of this constructor.
    jettyHandlers = new HandlerCollection(true);
    statistics = new JettyStatistics();

    for (ListenerBean listenerBean : httpDispatcher.getListeners()) {
      JettyListener listener = new JettyListener(this, listenerBean, serverContext, srvCfg);
      jettyListeners.put(listenerBean.getName(), listener);
    }

    try {
      server.setHandler(jettyHandlers);
      // Jetty registers a JVM shutdown hook for the server, so it is stopped on exit even if
      // stop() is never called.
      server.setStopAtShutdown(true);
      server.start();
    } catch (Exception e) {
      // A start failure ends construction here, so prepareContexts never runs and no filters are
      // created.
      throw new ConfigException("Failed to start com.garnolor.dqc.web.JettyServer", e);
    }

    prepareContexts(srvCfg, httpDispatcher);
  }

  /**
   * Creates the configured filters and prepares the contexts of all listeners.
   */
  private void prepareContexts(final IServerConfig srvCfg, final HttpDispatcher httpDispatcher) throws ConfigException {
    // Maps each legacy filter's class name to its URL mappings; the same map is handed to every
    // listener.
    Map<String, UrlMapping[]> legacyFilters = new HashMap<>();

    for (FilterBean filterBean : httpDispatcher.getFilters()) {
      // The key is the filter's class name, so two beans whose filters share a class overwrite
      // each other in both maps, and the last one wins.
      String filterName = filterBean.getFilter().getClass().getName();

      filtersByName.put(filterName, filterBean.getFilter().createServletFilter(srvCfg));
      legacyFilters.put(filterName, filterBean.getMappings());
    }

    for (ServletFilter filterBean : httpDispatcher.getServletFilters()) {
      Filter filter = filterBean.createInstance(srvCfg);
      // Keyed by the filter's own name; a name equal to a legacy filter's class name replaces that
      // entry here but not in legacyFilters.
      filtersByName.put(filterBean.getName(), filter);
    }

    for (JettyListener listener : jettyListeners.values()) {
      listener.prepareContexts(legacyFilters);
    }
  }

  protected Server getServer() {
    return server;
  }

  protected void addHandler(final Handler handler) {
    jettyHandlers.addHandler(handler);
  }

  protected void removeHandler(final Handler handler) {
    jettyHandlers.removeHandler(handler);
  }

  /**
   * Ensures proper starting or stoping of all jetty handlers ({@code HandlerCollection}).
   *
   * @param start {@code true} to start the handlers, {@code false} to stop them
   */
  protected void startStopHandlerCollection(final boolean start) {
    // Failures are only printed, so callers cannot tell from this method whether the handlers
    // actually started or stopped.
    try {
      if (start) {
        jettyHandlers.start();
      } else {
        jettyHandlers.stop();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void deploy(final String listenerName, final String path, final Servlet servlet) {
    IJettyListener jettyListener = jettyListeners.get(listenerName);

    jettyListener.deploy(path + "/" + "*", servlet);
  }

  public void undeploy(final String listenerName, final String path) {
    IJettyListener jettyListener = jettyListeners.get(listenerName);

    jettyListener.undeploy(path);
  }

  public Filter findFilter(final String filterName) {
    return filtersByName.get(filterName);
  }

  public IJettyListener getListener(final String listenerName) {
    return jettyListeners.get(listenerName);
  }

  public List<IJettyListener> findListeners(final String listenerNames) {
    if ("all".equals(listenerNames)) {
      return new ArrayList<>(jettyListeners.values());
    } else {
      List<IJettyListener> list = new ArrayList<>();

      // Splits on a comma followed by any spaces, e.g. "web, admin,api" gives web, admin and api;
      // a space before the comma stays in the name, so "web ,api" looks up "web " and finds
      // nothing. Unknown names are skipped silently.
      for (String listenerName : listenerNames.split(", *")) {
        IJettyListener listener = jettyListeners.get(listenerName);
        if (listener != null) {
          list.add(listener);
        }
      }

      return list;
    }
  }

  public void start() throws ConfigException {
    try {
      // The first failing listener ends the loop, leaving the earlier ones started; the order
      // follows HashMap iteration and is not fixed.
      for (JettyListener jettyListener : jettyListeners.values()) {
        jettyListener.start();
      }
    } catch (Exception e) {
      throw new ConfigException("Failed to start com.garnolor.dqc.web.com.garnolor.dqc.web.jetty", e);
    }
  }

  public void stop() throws Exception {
    for (JettyListener jettyListener : jettyListeners.values()) {
      try {
        // Each failure is only logged as a warning so the remaining listeners and the server are
        // still stopped; only server.stop() can make this method throw.
        jettyListener.stop();
      } catch (Exception e) {
        SemanticLoggerUtils.buildException(getClass(), e, "Cannot stop Jetty listener", "listener", jettyListener.getName())
          .warn();
      }
    }

    server.stop();
  }

  public void addLocationStatistics(String locationPath, StatisticsHandler statsHandler) {
    // Registering the same path again replaces the earlier handler.
    statistics.add(locationPath, statsHandler);
  }

  public void removeLocationStatistics(String locationPath) {
    statistics.remove(locationPath);
  }

  public IHttpStatistics getLocationStatistics() {
    return statistics;
  }
}
