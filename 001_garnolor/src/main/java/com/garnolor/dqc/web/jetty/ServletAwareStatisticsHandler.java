/*
 * A StatisticsHandler that does not count a request directly but passes it to a child
 * StatisticsHandler for the request's servlet path, created on first use. The child's wrapped
 * handler leads back into this handler's inherited handle logic, so each request is recorded
 * twice: once by the child for its servlet path, then by this handler on the way to its own
 * wrapped handler. getAllStatistics gives JettyStatistics a copy of the per-path map, and
 * statsReset clears both levels.
 */
package com.garnolor.dqc.web.jetty;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.StatisticsHandler;
import org.eclipse.jetty.util.component.LifeCycle;

public class ServletAwareStatisticsHandler extends StatisticsHandler {

  private final Handler fakeHandler = new FakeHandler();
  private final Map<String, StatisticsHandler> statistics = new ConcurrentHashMap<>();

  public Map<String, StatisticsHandler> getAllStatistics() {
    // A new map, so callers can iterate without seeing later insertions; the child handlers in it
    // are shared, not copied.
    return new HashMap<>(statistics);
  }

  private StatisticsHandler getServletStatistics(String servletPath) {
    // The fast path takes no lock; the lock and the second lookup make sure concurrent first
    // requests for one path create just one child.
    StatisticsHandler handler = statistics.get(servletPath);
    if (handler == null) {
      synchronized (statistics) {
        handler = statistics.get(servletPath);
        if (handler == null) {
          // Calling 'doStart' or 'start' will be too late as there is a check for preconditions before any registered
          // listeners are run. 'isStarted' is used for that purpose, that's why we override it.
          final boolean[] started = new boolean[] {false};
          handler = new StatisticsHandler() {
            @Override
            public boolean isStarted() {
              return started[0];
            }
          };
          // The flag is still false while the wrapped handler is set and turns true only
          // afterwards, so the child reports itself as not started during setHandler and as
          // started for every handle call; its real lifecycle is never started.
          handler.setHandler(fakeHandler);

          started[0] = true;

          // Published only once fully configured, so threads on the unlocked path never see a
          // half-built child.
          statistics.put(servletPath, handler);
        }
      }
    }

    return handler;
  }

  @Override
  public void handle(String path, Request request, HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
    StatisticsHandler servletStats = getServletStatistics(req.getServletPath());
    // The child records the request and then calls FakeHandler, which continues into this
    // handler's own statistics and wrapped handler.
    servletStats.handle(path, request, req, res);
  }

  @Override
  public void statsReset() {
    super.statsReset();

    // Resets this handler's totals and then every child.
    statistics.values().forEach(StatisticsHandler::statsReset);
  }

  /**
   * A handler with inert lifecycle methods that always reports itself as started and running, so a
   * child can wrap it without anything being started; it has no server.
   */
  private class FakeHandler implements Handler {

    @Override
    public void start() throws Exception {

    }

    @Override
    public void stop() throws Exception {

    }

    @Override
    public boolean isRunning() {
      return true;
    }

    @Override
    public boolean isStarted() {
      return true;
    }

    @Override
    public boolean isStarting() {
      return false;
    }

    @Override
    public boolean isStopping() {
      return false;
    }

    @Override
    public boolean isStopped() {
      return false;
    }

    @Override
    public boolean isFailed() {
      return false;
    }

    @Override
    public void addLifeCycleListener(LifeCycle.Listener listener) {

    }

    @Override
    public void removeLifeCycleListener(LifeCycle.Listener listener) {

    }

    @Override
    public void handle(final String target, final Request baseRequest, final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {
      // Calls the inherited StatisticsHandler.handle and not the override above; going through the
      // override would look up the child again and recurse without end.
      ServletAwareStatisticsHandler.super.handle(target, baseRequest, request, response);
    }

    @Override
    public void setServer(Server server) {

    }

    @Override
    public Server getServer() {
      return null;
    }

    @Override
    public void destroy() {

    }
  }
}
