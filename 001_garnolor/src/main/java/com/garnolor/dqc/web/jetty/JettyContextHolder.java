/*
 * Carries a context path together with the Jetty servlet context handler and dispatcher serving
 * it, all set once in final fields and read back through getters.
 */
package com.garnolor.dqc.web.jetty;

import com.garnolor.server.http.ServletContextDispatcher;

import org.eclipse.jetty.servlet.ServletContextHandler;

public class JettyContextHolder {

  private final String contextPath;
  private final ServletContextHandler contextHandler;
  private final ServletContextDispatcher contextDispatcher;

  public JettyContextHolder(String contextPath, ServletContextHandler contextHandler, ServletContextDispatcher contextDispatcher) {
    this.contextPath = contextPath;
    this.contextHandler = contextHandler;
    this.contextDispatcher = contextDispatcher;
  }

  public String getContextPath() {
    return contextPath;
  }

  public ServletContextHandler getContextHandler() {
    return contextHandler;
  }

  public ServletContextDispatcher getContextDispatcher() {
    return contextDispatcher;
  }

  @Override
  public String toString() {
    // Only the context path is printed; the handler and dispatcher are left out.
    return "JettyContextHolder{" +
            "contextPath='" + contextPath + '\'' +
            '}';
  }
}
