/*
 * Keeps Jetty StatisticsHandler instances by location path and, on each getStatistics call, turns
 * them into snapshot objects. A handler that is a ServletAwareStatisticsHandler is expanded into
 * one snapshot per servlet path it has seen, with the context path and servlet path joined, while
 * any other handler gives one snapshot for its own path. A snapshot copies every counter when it
 * is built, so later traffic does not change a returned array, but statsReset on a snapshot still
 * resets the live handler it was read from.
 */
package com.garnolor.dqc.web.jetty;

import com.garnolor.dqc.web.IHttpStatistics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.server.handler.StatisticsHandler;
import org.eclipse.jetty.util.annotation.ManagedAttribute;
import org.eclipse.jetty.util.annotation.ManagedOperation;

public class JettyStatistics implements IHttpStatistics {
  /**
   * Keyed by location path; adding the same path twice keeps only the last handler.
   */
  private Map<String, StatisticsHandler> stats = new HashMap<>();

  public void add(String locationPath, StatisticsHandler statsHandler) {
    stats.put(locationPath, statsHandler);
  }

  public void remove(String locationPath) {
    stats.remove(locationPath);
  }

  @Override
  public ILocationStatistics[] getStatistics() {
    Collection<ILocationStatistics> locations = new ArrayList<>();
    // Iteration order of the HashMap decides the order of the returned array, so callers should
    // not rely on it.
    stats.forEach((contextPath, contextStats) -> {
      // For a servlet-aware handler only its per-servlet children are reported, not its own
      // totals; if it has not yet seen a request it contributes no entry at all.
      if (contextStats instanceof ServletAwareStatisticsHandler) {
        Map<String, StatisticsHandler> servletStats = ((ServletAwareStatisticsHandler) contextStats).getAllStatistics();
        servletStats.forEach((path, stats) -> {
          String context;
          // The context's trailing slash is dropped only when the servlet path is non-empty:
          // "/app/" and "/api" give "/app/api", "/app/" and "" stay "/app/", and "/app" and "/api"
          // give "/app/api".
          if (contextPath.endsWith("/") && !path.isEmpty()) {
            context = contextPath.substring(0, contextPath.length() - 1);
          } else {
            context = contextPath;
          }
          locations.add(new JettyLocationStatistics(context + path, stats));
        });
      } else {
        locations.add(new JettyLocationStatistics(contextPath, contextStats));
      }
    });

    // The array is sized to the exact count, so it holds no trailing nulls.
    return locations.toArray(new ILocationStatistics[locations.size()]);
  }

  public ILocationStatistics getUnknownLocationStatistics() {
    // Each call reads a new handler that has recorded nothing, so every counter is zero and the
    // location is null; resetting the result affects no registered handler.
    return new JettyLocationStatistics(null, new StatisticsHandler());
  }

  /**
   * Immutable snapshot of one StatisticsHandler, exposing the values as JMX attributes through
   * Jetty's managed annotations.
   */
  private static class JettyLocationStatistics implements IHttpStatistics.ILocationStatistics {
    private final String locationPath;
    /**
     * Kept only so statsReset can reach the live counters; the getters never read it.
     */
    private final StatisticsHandler handler;
    private final int requests;
    private final int requestsActive;
    private final int requestsActiveMax;
    private final long requestTimeMax;
    private final long requestTimeTotal;
    private final double requestTimeMean;
    private final double requestTimeStdDev;
    private final int dispatched;
    private final int dispatchedActive;
    private final int dispatchedActiveMax;
    private final long dispatchedTimeMax;
    private final long dispatchedTimeTotal;
    private final double dispatchedTimeMean;
    private final double dispatchedTimeStdDev;
    private final int asyncRequests;
    private final int asyncRequestsWaiting;
    private final int asyncRequestsWaitingMax;
    private final int asyncDispatches;
    private final int expires;
    private final int responses1xx;
    private final int responses2xx;
    private final int responses3xx;
    private final int responses4xx;
    private final int responses5xx;
    private final long statsOnMs;
    private final long responsesBytesTotal;

    /**
     * @param locationPath Location path or {@code null} if location is unknown
     * @param handler      Statistics handler (cannot be {@code null})
     */
    public JettyLocationStatistics(String locationPath, StatisticsHandler handler) {
      this.locationPath = locationPath;
      this.handler = handler;
      // Every value is read once, one after another, so under load counters from the same snapshot
      // may come from slightly different moments and need not add up exactly.
      requests = handler.getRequests();
      requestsActive = handler.getRequestsActive();
      requestsActiveMax = handler.getRequestsActiveMax();
      requestTimeMax = handler.getRequestTimeMax();
      requestTimeTotal = handler.getRequestTimeTotal();
      // A NaN mean is stored as 0.0 so consumers always get a number; the standard deviation gets
      // no such check and is copied as it is.
      requestTimeMean = Double.isNaN(handler.getRequestTimeMean()) ? 0.0d : handler.getRequestTimeMean();
      requestTimeStdDev = handler.getRequestTimeStdDev();
      dispatched = handler.getDispatched();
      dispatchedActive = handler.getDispatchedActive();
      dispatchedActiveMax = handler.getDispatchedActiveMax();
      dispatchedTimeMax = handler.getDispatchedTimeMax();
      dispatchedTimeTotal = handler.getDispatchedTimeTotal();
      // Same NaN handling as the request mean.
      dispatchedTimeMean = Double.isNaN(handler.getDispatchedTimeMean()) ? 0.0d : handler.getDispatchedTimeMean();
      dispatchedTimeStdDev = handler.getDispatchedTimeStdDev();
      asyncRequests = handler.getAsyncRequests();
      asyncRequestsWaiting = handler.getAsyncRequestsWaiting();
      asyncRequestsWaitingMax = handler.getAsyncRequestsWaitingMax();
      asyncDispatches = handler.getAsyncDispatches();
      expires = handler.getExpires();
      responses1xx = handler.getResponses1xx();
      responses2xx = handler.getResponses2xx();
      responses3xx = handler.getResponses3xx();
      responses4xx = handler.getResponses4xx();
      responses5xx = handler.getResponses5xx();
      statsOnMs = handler.getStatsOnMs();
      responsesBytesTotal = handler.getResponsesBytesTotal();
    }

    @Override
    public String getLocation() {
      // Null for the snapshot built by getUnknownLocationStatistics.
      return locationPath;
    }

    // Operations

    @ManagedOperation(value = "resets statistics", impact = "ACTION")
    public void statsReset() {
      // Resets the live handler, not this snapshot: values already captured here stay unchanged
      // and only the next getStatistics call shows zeros. For a servlet-aware context the handler
      // is the child of a single servlet path, so only that path is reset.
      handler.statsReset();
    }

    // Metrics

    @Override
    @ManagedAttribute("number of requests")
    public int getRequests() {
      // Like every getter below, returns the value captured in the constructor, not the handler's
      // current count.
      return requests;
    }

    @ManagedAttribute("number of requests currently active")
    public int getRequestsActive() {
      return requestsActive;
    }

    @ManagedAttribute("maximum number of active requests")
    public int getRequestsActiveMax() {
      return requestsActiveMax;
    }

    @Override
    @ManagedAttribute("maximum time spend handling requests (in ms)")
    public long getRequestTimeMax() {
      return requestTimeMax;
    }

    @Override
    @ManagedAttribute("total time spend in all request handling (in ms)")
    public long getRequestTimeTotal() {
      return requestTimeTotal;
    }

    @Override
    @ManagedAttribute("mean time spent handling requests (in ms)")
    public double getRequestTimeMean() {
      return requestTimeMean;
    }

    @Override
    @ManagedAttribute("standard deviation for request handling (in ms)")
    public double getRequestTimeStdDev() {
      return requestTimeStdDev;
    }

    @Override
    @ManagedAttribute("number of dispatches")
    public int getDispatched() {
      return dispatched;
    }

    @ManagedAttribute("number of dispatches currently active")
    public int getDispatchedActive() {
      return dispatchedActive;
    }

    @ManagedAttribute("maximum number of active dispatches being handled")
    public int getDispatchedActiveMax() {
      return dispatchedActiveMax;
    }

    @ManagedAttribute("maximum time spend in dispatch handling")
    public long getDispatchedTimeMax() {
      // Also a value copied at construction.
      return dispatchedTimeMax;
    }

    @ManagedAttribute("total time spent in dispatch handling (in ms)")
    public long getDispatchedTimeTotal() {
      return dispatchedTimeTotal;
    }

    @ManagedAttribute("mean time spent in dispatch handling (in ms)")
    public double getDispatchedTimeMean() {
      return dispatchedTimeMean;
    }

    @ManagedAttribute("standard deviation for dispatch handling (in ms)")
    public double getDispatchedTimeStdDev() {
      return dispatchedTimeStdDev;
    }

    @ManagedAttribute("total number of async requests")
    public int getAsyncRequests() {
      return asyncRequests;
    }

    @ManagedAttribute("currently waiting async requests")
    public int getAsyncRequestsWaiting() {
      return asyncRequestsWaiting;
    }

    @ManagedAttribute("maximum number of waiting async requests")
    public int getAsyncRequestsWaitingMax() {
      return asyncRequestsWaitingMax;
    }

    @ManagedAttribute("number of requested that have been asynchronously dispatched")
    public int getAsyncDispatches() {
      return asyncDispatches;
    }

    @Override
    @ManagedAttribute("number of async requests requests that have expired")
    public int getExpires() {
      // Copied from the handler like the others, so it does not grow between getStatistics calls.
      return expires;
    }

    @ManagedAttribute("number of requests with 1xx response status")
    public int getResponses1xx() {
      return responses1xx;
    }

    @ManagedAttribute("number of requests with 2xx response status")
    public int getResponses2xx() {
      return responses2xx;
    }

    @Override
    @ManagedAttribute("number of requests with 3xx response status")
    public int getResponses3xx() {
      return responses3xx;
    }

    @Override
    @ManagedAttribute("number of requests with 4xx response status")
    public int getResponses4xx() {
      return responses4xx;
    }

    @Override
    @ManagedAttribute("number of requests with 5xx response status")
    public int getResponses5xx() {
      return responses5xx;
    }

    @ManagedAttribute("time in milliseconds stats have been collected for")
    public long getStatsOnMs() {
      // Read together with the counters, so it gives the span those counters cover at snapshot
      // time.
      return statsOnMs;
    }

    @Override
    @ManagedAttribute("total number of bytes across all responses")
    public long getResponsesBytesTotal() {
      // A total copied at snapshot time; it reads back unchanged after statsReset on this object.
      return responsesBytesTotal;
    }
  }
}
