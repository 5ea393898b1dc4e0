/*
 * Times each request and writes one structured log event for it at a configurable level.
 * LegacyFilter serves the IFilter chain and AccessLogFilter serves servlet containers. Each one
 * notes the start time, runs the rest of the chain, and in a finally block hands a RequestFacade
 * adapter to log. Through that facade, log reads the location, correlation id, remote host,
 * elapsed time, status and configured headers, so events have the same shape on both paths. The
 * setters hold configuration that log reads anew on every request.
 */
package com.garnolor.dqc.web.filters;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.config.PrimitiveConfigElement;
import com.garnolor.dqc.commons.logging.appenders.Level;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.HttpDispatcher;
import com.garnolor.dqc.web.IFilter;
import com.garnolor.dqc.web.IFilterChain;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.lib.logging.semanticlogger.core.api.LogMessageBuilder;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLoggerFactory;
import com.garnolor.server.http.ServletFilter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Logger for the request and response time.
 */
@Implementation({IFilter.class, ServletFilter.class})
public class RequestResponseTimeLogger implements IFilter, ServletFilter {

  private final ThreadSafeSimpleDateFormat diffFmt = new ThreadSafeSimpleDateFormat("mm:ss.SSS");
  /**
   * Name of this instance of RequestLog filter.
   */
  private String name = "RequestLog";
  /**
   * Logging level of logging messages.
   */
  private Level level = Level.DEBUG;
  /**
   * Names of headers to add to log message.
   */
  private Header[] headers = {};
  /**
   * Message logger.
   */
  private final SemanticLogger logger = SemanticLoggerFactory.getLogger(getClass());

  // When true, log also records the remote port, but only when a remote host is known.
  private boolean appendClientInfo = false;

  // Created by init and used by doFilter, so init must run before the first IFilter request.
  private LegacyFilter legacyFilter;

  /**
   * Gets name of this instance of log filter.
   * @return name of filter instance
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * Sets name of this instance of log filter.
   * @param name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Gets logging level to use to write messages.
   * @return log level
   */
  public Level getLevel() {
    return level;
  }

  /**
   * Sets logging level to use to write messages.
   * @param level to set
   */
  public void setLevel(Level level) {
    this.level = level;
  }

  /**
   * Gets names of headers to add to log message.
   * @return log message headers
   */
  public Header[] getHeaders() {
    return headers;
  }

  /**
   * Sets names of headers to add to log message.
   * @param headers log message headers
   */
  public void setHeaders(Header[] headers) {
    this.headers = headers;
  }

  public boolean isAppendClientInfo() {
    return appendClientInfo;
  }

  public void setAppendClientInfo(boolean appendClientInfo) {
    this.appendClientInfo = appendClientInfo;
  }

  /**
   * {@inheritDoc}
   */
  public void init(IServerConfig serverConfig) {
    legacyFilter = new LegacyFilter();
  }

  /**
   * {@inheritDoc}
   */
  public void doFilter(IWebRequest request, IFilterChain chain) throws Exception {
    legacyFilter.doFilter(request, chain);
  }

  /**
   * {@inheritDoc}
   */
  public void destroy() {
  }

  /**
   * {@inheritDoc}
   */
  public Filter createInstance(IServerConfig serverConfig) {
    // Returns a new servlet filter on each call; it reads level, headers and appendClientInfo from
    // this object per request, so later setter calls apply to it.
    return new AccessLogFilter();
  }

  @Override
  public Filter createServletFilter(IServerConfig serverConfig) {
    return createInstance(serverConfig);
  }

  private void log(long start, RequestFacade request) {
    // Elapsed time is wall-clock milliseconds from the caller's start value to this moment, taken
    // after the chain has returned or thrown.
    long stop = System.currentTimeMillis();

    LogMessageBuilder builder = logger.eventId("request");

    String qs = request.getQueryString();
    // A query string is appended only when present: URI "/items" with query "id=7" gives
    // "/items?id=7", and no query leaves "/items".
    String loc = request.getRequestURI() + (qs != null ? "?" + qs : "");

    builder = builder
      .param("location", loc)
      .param("correlationId", request.getCorrelationId())
      .param("remoteHost", request.getRemoteHost())
      .param("timeMs", stop - start)
      .param("status", request.getResponseStatus());

    // Each configured header found on the request adds a param named "header." plus the header's
    // string form; headers the request lacks are left out.
    for (Header header : headers) {
      String value = request.getRequestHeader(header.toString());
      if (value != null) {
        builder = builder.param("header." + header.toString(), value);
      }
    }

    if (appendClientInfo && request.getRemoteHost() != null) {
      builder = builder.param("remotePort", request.getRemotePort());
    }

    // FATAL maps to error, WARNING to warn and INFO to info; DEBUG and any other level fall
    // through to debug.
    switch (level) {
      case FATAL:
        builder.error();
        break;
      case WARNING:
        builder.warn();
        break;
      case INFO:
        builder.info();
        break;
      default:
        builder.debug();
    }
  }

  // Adapts the servlet and IWebRequest models to the single set of reads that log needs.
  private interface RequestFacade {

    String getQueryString();

    String getRequestURI();

    String getRemoteHost();

    int getRemotePort();

    long getCorrelationId();

    String getRequestHeader(String headerName);

    int getResponseStatus();
  }

  private class AccessLogFilter implements Filter {

    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void doFilter(final ServletRequest request, final ServletResponse response, FilterChain chain) throws IOException, ServletException {
      long start = System.currentTimeMillis();
      try {
        // The finally block logs even when the chain throws, and the exception still propagates
        // afterwards; the logged status is whatever the response holds at that point.
        chain.doFilter(request, response);
      } finally {
        log(start, new RequestFacade() {

          @Override
          public String getQueryString() {
            return ((HttpServletRequest)request).getQueryString();
          }

          @Override
          public String getRequestURI() {
            return ((HttpServletRequest)request).getRequestURI();
          }

          @Override
          public String getRemoteHost() {
            return request.getRemoteHost();
          }

          @Override
          public int getRemotePort() {
            return request.getRemotePort();
          }

          @Override
          public long getCorrelationId() {
            // The correlation id is read from the request attribute stored under
            // HttpDispatcher.CORRELATION_ID, and is reported as 0 when the attribute is absent.
            Object objId = request.getAttribute(HttpDispatcher.CORRELATION_ID);
            if (objId != null) {
              return (Long) objId;
            }
            return 0L;
          }

          @Override
          public String getRequestHeader(String headerName) {
            return ((HttpServletRequest) request).getHeader(headerName);
          }

          @Override
          public int getResponseStatus() {
            return ((HttpServletResponse) response).getStatus();
          }
        });
      }
    }

    public void destroy() {
    }
  }

  private class LegacyFilter {

    public void doFilter(final IWebRequest request, IFilterChain chain) throws Exception {
      long start = System.currentTimeMillis();
      try {
        chain.doFilter(request);
      } finally {
        log(start, new RequestFacade() {

          @Override
          public String getQueryString() {
            return request.getQueryString();
          }

          @Override
          public String getRequestURI() {
            // On this path the IWebRequest path is logged in place of a request URI.
            return request.getPath();
          }

          @Override
          public String getRemoteHost() {
            // Gives the client's numeric address text, not a resolved host name.
            return request.getRemoteAddress().getHostAddress();
          }

          @Override
          public int getRemotePort() {
            return request.getRemotePort();
          }

          @Override
          public long getCorrelationId() {
            return request.getCorrelationId();
          }

          @Override
          public String getRequestHeader(String headerName) {
            return request.getRequestHeader(headerName);
          }

          @Override
          public int getResponseStatus() {
            return request.getResponseStatus();
          }
        });
      }
    }
  }

  /**
   * Wrapper class for individual request header to retrieve from http request and to add into log message.
   */
  @Required
  public static class Header extends PrimitiveConfigElement {

    /**
     * Wraps one configured header name; log uses its string form both to look up the header and to
     * name the param.
     */
    public Header(String value) {
      super(value);
    }
  }

}
