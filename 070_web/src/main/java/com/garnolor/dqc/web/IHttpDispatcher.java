package com.garnolor.dqc.web;

import com.garnolor.dqc.web.jetty.IJettyListener;

public interface IHttpDispatcher {

  /**
   * Listener name that applies a registration to every listener instead of one named listener.
   */
  static final String ALL_LISTENERS = "all";

  /**
   * Registers request handler for selected path.
   *
   * @param listener
   * @param exactPath when set to true, path must match exactly
   * @param handler
   */
  void addHandler(String listener, boolean exactPath, IWebRequestHandler handler, String path);

  /**
   * Remove request handler for selected listener.
   *  @param listenerName
   *
   */
  void removeHandler(String listenerName, String handlerName);

  /**
   * Maps a path on the named listener to a redirect target.
   */
  void addRedirect(String listenerName, String path, String target);

  IListenerProxy createListenerProxy(String listenerName);

  IHttpStatistics getStatistics();

  IJettyListener getListener(String name);
}
