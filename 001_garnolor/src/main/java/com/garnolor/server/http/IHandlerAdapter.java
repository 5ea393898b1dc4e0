/*
 * Strategy through which the dispatcher drives handlers of one kind: supports picks the adapter
 * for a handler object, which then initializes, serves and destroys that handler.
 */
package com.garnolor.server.http;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IHandlerAdapter {
  boolean supports(Object handler);

  void init(ServletConfig servletConfig, Object handler) throws ServletException;

  void destroy(Object handler);

  void handle(HttpServletRequest req, HttpServletResponse res, Object handler) throws ServletException, IOException;
}
