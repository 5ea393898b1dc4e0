/*
 * Servlet that dispatches each request of one context to a registered handler by path. Handlers
 * are kept as HandlerMapping entries sorted by path in descending string order and matched with
 * wildcards; the first match wins, and an adapter chosen by handler type (HttpServlet or
 * IWebRequestHandler) initializes, serves and destroys the handler. addHandler and removeHandler
 * are synchronized and publish a new list through a volatile field, while requests read the
 * current list without locking. Requests are wrapped so servlet path and path info reflect the
 * mapping prefix.
 */
package com.garnolor.server.http;

import com.garnolor.dqc.commons.util.WildcardMatcher;
import com.garnolor.dqc.server.ServerRuntimeException;
import com.garnolor.dqc.web.IWebRequestHandler;
import com.garnolor.dqc.web.jetty.ServletWebRequest;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLoggerFactory;
import com.garnolor.rpc.HttpException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.util.UrlPathHelper;

public class ServletContextDispatcher extends HttpServlet {
  private static final SemanticLogger logger = SemanticLoggerFactory.getLogger(ServletContextDispatcher.class);
  private final String contextPath;
  /**
   * Copy-on-write: add and remove build a new list and assign it, so a request thread iterating
   * the old list sees no change; only init sorts the list in place.
   */
  private volatile List<HandlerMapping> handlerMappings = new ArrayList<>();
  private final List<IHandlerAdapter> handlerAdapters = new ArrayList<>();
  private boolean initialized = false;

  public ServletContextDispatcher(String contextPath) {
    this.contextPath = contextPath;

    // Adapters are checked in this order, so a handler that is both an HttpServlet and an
    // IWebRequestHandler is served as a servlet.
    handlerAdapters.add(new ServletHandlerAdapter());
    handlerAdapters.add(new WebRequestHandlerAdapter());
  }

  @Override
  public void init() throws ServletException {
    handlerMappings.sort((a, b) -> b.path.compareTo(a.path));

    for (HandlerMapping hm : handlerMappings) {
      Object handler = hm.getHandler();
      IHandlerAdapter adapter = findAdapter(handler);
      adapter.init(getServletConfig(), handler);
    }
    initialized = true;
  }

  @Override
  public void destroy() {
    for (HandlerMapping hm : handlerMappings) {
      Object handler = hm.getHandler();
      IHandlerAdapter adapter = findAdapter(handler);
      adapter.destroy(handler);
    }
  }

  @Override
  protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    HandlerMapping mapping = findMapping(req);
    if (mapping == null) {
      noHandlerFound(req, res);
      return;
    }
    IHandlerAdapter adapter = findAdapter(mapping.getHandler());
    HttpServletRequest wrappedRequest = wrapRequest(req, mapping);
    adapter.handle(wrappedRequest, res, mapping.getHandler());
  }

  public synchronized HandlerMapping addHandler(String fullPath, Object handler) {
    List<HandlerMapping> newHandlerMappings = new ArrayList<>(handlerMappings);

    String localPath = fullPath.substring(contextPath.length() > 1 ? contextPath.length() : 0);
    HandlerMapping hm = new HandlerMapping(localPath, handler);
    // After init the handler is initialized before it becomes visible; on failure the error is
    // logged, null is returned and the list stays unchanged.
    if (initialized) {
      IHandlerAdapter adapter = findAdapter(handler);
      try {
        adapter.init(getServletConfig(), handler);
      } catch (ServletException e) {
        logger.messageId("Initialization of handler failed").param("handler", handler).throwable(e).error();
        return null;
      }
    }
    newHandlerMappings.add(hm);
    newHandlerMappings.sort((a, b) -> b.path.compareTo(a.path));
    handlerMappings = newHandlerMappings;
    return hm;
  }

  /**
   * HandlerMapping does not override equals, so only the instance returned by addHandler is
   * removed; its handler is destroyed whether or not it was in the list.
   */
  public synchronized void removeHandler(HandlerMapping hm) {
    // Like addHandler this replaces the list as a whole, so request threads keep iterating their
    // own copy.
    List<HandlerMapping> newHandlerMappings = new ArrayList<>(handlerMappings);
    newHandlerMappings.remove(hm);
    handlerMappings = newHandlerMappings;
    IHandlerAdapter adapter = findAdapter(hm.getHandler());
    adapter.destroy(hm.getHandler());
  }

  public synchronized void removeHandler(String fullPath) {
    String localPath = fullPath.substring(contextPath.length() > 1 ? contextPath.length() : 0);
    List<HandlerMapping> newHandlerMappings = new ArrayList<>(handlerMappings);
    Iterator<HandlerMapping> it = newHandlerMappings.iterator();
    while (it.hasNext()) {
      HandlerMapping mapping = it.next();
      // Compares the stored pattern exactly, not by wildcard; only the first equal entry is
      // removed and destroyed, and with no match the list is left as it was.
      if (mapping.getPath().equals(localPath)) {
        it.remove();
        handlerMappings = newHandlerMappings;
        IHandlerAdapter adapter = findAdapter(mapping.getHandler());
        adapter.destroy(mapping.getHandler());
        break;
      }
    }
  }

  public Object findHandler(String fullPath) {
    String localPath = fullPath.substring(contextPath.length() > 1 ? contextPath.length() : 0);
    for (HandlerMapping hm : handlerMappings) {
      Object handler = hm.getHandler(localPath);
      if (handler != null) {
        return hm.getHandler();
      }
    }
    return null;
  }

  private HandlerMapping findMapping(HttpServletRequest req) {
    for (HandlerMapping hm : handlerMappings) {
      Object handler = hm.getHandler(req);
      if (handler != null) {
        return hm;
      }
    }
    return null;
  }

  private IHandlerAdapter findAdapter(Object handler) {
    for (IHandlerAdapter ha : handlerAdapters) {
      if (ha.supports(handler)) {
        return ha;
      }
    }
    throw new ServerRuntimeException("No adapter for handler [" + handler + "]");
  }

  private void noHandlerFound(HttpServletRequest req, HttpServletResponse res) throws IOException {
    res.sendError(404);
  }

  private HttpServletRequest wrapRequest(HttpServletRequest req, HandlerMapping mappedHandler) {
    String mappingPath = mappedHandler.getPath();
    // for mappings ending with /* only the trailing "/*" is removed from the mapping path
    if (mappingPath.endsWith("/*")) {
      mappingPath = mappingPath.substring(0, mappingPath.length() - 2);
    }
    return new MappedServletRequest(req, mappingPath);
  }

  @Override
  public String toString() {
    return "ServletContextDispatcher{" +
            "contextPath='" + contextPath + '\'' +
            '}';
  }


  /**
   * One registered handler and its path pattern, compiled once into a WildcardMatcher; the request
   * form first derives the lookup path with Spring's UrlPathHelper.
   */
  public static class HandlerMapping {
    private final UrlPathHelper pathHelper = new UrlPathHelper();
    private final String path;
    private final Object handler;
    private final WildcardMatcher pathMatcher;

    public HandlerMapping(String path, Object handler) {
      this.path = path;
      this.handler = handler;

      this.pathMatcher = new WildcardMatcher(path, true);
    }

    public String getPath() {
      return path;
    }

    public Object getHandler() {
      return handler;
    }

    public Object getHandler(HttpServletRequest req) {
      String lookupPath = pathHelper.getLookupPathForRequest(req);
      return getHandler(lookupPath);
    }

    public Object getHandler(String lookupPath) {
      if (matches(lookupPath)) {
        return handler;
      }
      return null;
    }

    private boolean matches(String path) {
      return pathMatcher.accepts(path);
    }

    @Override
    public String toString() {
      return "HandlerMapping{" +
              "path='" + path + '\'' +
              ", handler=" + handler +
              '}';
    }
  }

  private static class ServletHandlerAdapter implements IHandlerAdapter {
    @Override
    public boolean supports(Object handler) {
      return (handler instanceof HttpServlet);
    }

    @Override
    public void init(ServletConfig servletConfig, Object handler) throws ServletException {
      ((HttpServlet)handler).init(servletConfig);
    }

    @Override
    public void destroy(Object handler) {
      ((HttpServlet)handler).destroy();
    }

    @Override
    public void handle(HttpServletRequest req, HttpServletResponse res, Object handler) throws ServletException, IOException {
      HttpServlet h = (HttpServlet)handler;
      h.service(req, res);
    }
  }

  private static class WebRequestHandlerAdapter implements IHandlerAdapter {
    @Override
    public boolean supports(Object handler) {
      return (handler instanceof IWebRequestHandler);
    }

    @Override
    public void init(ServletConfig servletConfig, Object handler) throws ServletException {
    }

    @Override
    public void destroy(Object handler) {
    }

    @Override
    public void handle(HttpServletRequest req, HttpServletResponse res, Object handler) throws ServletException, IOException {
      ServletWebRequest request = new ServletWebRequest(req, res);
      // An IOException is rethrown unchanged, an HttpException is logged and sent as an error
      // response with its status and message, and anything else is wrapped in a ServletException;
      // markAsFinished runs in every case.
      try {
        IWebRequestHandler h = (IWebRequestHandler)handler;
        h.handleRequest(request);
      } catch (IOException e) {
        throw e;
      } catch (HttpException e) {
        logger.messageId("HttpException").param("statusCode", e.getStatusCode()).throwable(e).error();
        request.sendError(e.getStatusCode(), e.getMessage());
      } catch (Throwable t) {
        throw new ServletException("Cannot handle the request: " + t.getMessage(), t);
      } finally {
        request.markAsFinished();
      }
    }
  }

  /**
   * Moves the mapping prefix from path info to servlet path, so a handler sees its own mapping as
   * the servlet path.
   */
  private static class MappedServletRequest extends HttpServletRequestWrapper {
    private final String mappingPath;

    public MappedServletRequest(HttpServletRequest request, String mappingPath) {
      super(request);
      this.mappingPath = mappingPath;
    }

    @Override
    public String getServletPath() {
      String servletPath = super.getServletPath();
      return servletPath + mappingPath;
    }

    @Override
    public String getPathInfo() {
      String pathInfo = super.getPathInfo();
      // Removes as many leading characters as the prefix has; a path info equal to the prefix
      // leaves an empty rest, returned as null.
      pathInfo = pathInfo.substring(mappingPath.length());
      return pathInfo.isEmpty() ? null : pathInfo;
    }
  }
}
