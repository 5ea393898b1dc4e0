package com.garnolor.dqc.web.jetty;

import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.IWebRequestHandler;

import javax.servlet.Servlet;

import org.springframework.web.context.WebApplicationContext;

public interface IJettyListener {

    /**
     * Name used by IHttpDispatcher to address this listener.
     */
    public String getName();

    int getPort();

    String getServerUrl(IWebRequest req);

    /**
     * Registers web application under given location. Context must be configured (eg. do not call refresh).
     * Calling this method from servlet context will not correctly produce URL
     */
    void deploy(String location, WebApplicationContext context);

    /**
     * Registers servlet directly under given URL pattern.
     */
    void deploy(String urlPattern, Servlet servlet);

    /**
     * Registers a session independent handler under given URL pattern.
     */
    void deploy(String urlPattern, IWebRequestHandler handler);

  /**
   * Remove any handler for a given location
     *
     * @param urlPattern
     */
    public void undeploy(String urlPattern);

    /**
     * Return a first handler bound to a matching URL mapping.
     * All servlets could be retrieved but not session capable handlers!
     *
     * @param urlPrefix
     * @param handlerClass
     * @param <T>
     * @return null if no such handler exists
     */
  <T> T findHandler(String urlPrefix, Class<T> handlerClass);
}
