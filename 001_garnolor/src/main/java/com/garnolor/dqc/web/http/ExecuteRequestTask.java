/*
 * Runs one HTTP request through its filter chain and records the outcome in per-location
 * statistics and metrics. The server uses run for normal processing, requestExpired when the
 * request waited too long, and serverBusy when it cannot be accepted. Each path closes the request
 * and counts it once.
 */
package com.garnolor.dqc.web.http;

import com.garnolor.dqc.server.logging.SemanticLoggerUtils;
import com.garnolor.dqc.web.AuthorizationException;
import com.garnolor.dqc.web.IFilterChain;
import com.garnolor.dqc.web.IRequestTask;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.LocationMetrics;
import com.garnolor.dqc.web.WebServerUtil;
import com.garnolor.dqc.web.statistics.HttpStatistics;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;

import java.io.IOException;

/**
 * Task used to process HTTP request
 */
public class ExecuteRequestTask implements IRequestTask {
    /** request processed by this task */
    private final IWebRequest request;

    /** filter chain used to process the request */
    private final IFilterChain filterChain;

    /** statistics counters for target server location */
    private final HttpStatistics.LocationStatistics locationStatistics;

    /** metrics counters for target server location */
    private final LocationMetrics locationMetrics;

    /** enable/disable auth header */
    private final boolean sendAuthHeader;

    /** logger */
    private final SemanticLogger logger = SemanticLoggerUtils.getLogger(getClass());

    /**
     * Create task.
     */
    public ExecuteRequestTask(IFilterChain filterChain, IWebRequest request, String location, HttpStatistics.LocationStatistics locationStatistics,
            LocationMetrics locationMetrics, boolean sendAuthHeader) {
        // The location argument is not stored; the counters it identifies arrive already resolved
        // as the two counter objects.
        this.filterChain = filterChain;
        this.request = request;
        this.locationStatistics = locationStatistics;
        this.locationMetrics = locationMetrics;
        this.sendAuthHeader = sendAuthHeader;
    }

    @Override
    public long getRequestTime() {
        return request.getRequestTime();
    }

    @Override
    public void requestExpired() {
        String qs = request.getQueryString();
        // The logged location is the path plus the query string when one is present, for example
        // "/a?x=1".
        String loc = request.getPath() + (qs != null ? "?" + qs : "");
        SemanticLoggerUtils.buildMessage(logger, "request_expired", "Response status: 408 - The request has already expired",
                "location", loc).warn();
        // The status is set before closing so the closed response carries 408. Close errors are
        // ignored because the counters below must still be updated.
        request.setResponseStatus(408, "The request has already expired.");
        try {
            request.close();
        } catch (IOException ex) {
            // ignored
        }
        // An expired request counts as one request and one fatal error with code 408; serverBusy
        // records the same pattern with 503.
        locationStatistics.incRequests();
        locationStatistics.incFatalError();
        locationStatistics.addResponseCode(408);
        locationMetrics.incRequestCount();
        locationMetrics.incFatalError();
    }

    @Override
    public void serverBusy() {
        String qs = request.getQueryString();
        String loc = request.getPath() + (qs != null ? "?" + qs : "");
        SemanticLoggerUtils.buildMessage(logger, "server_busy", "Response status: 503 - Server is too busy",
                "location", loc).warn();
        request.setResponseStatus(503, "Server is too busy.");
        try {
            request.close();
        } catch (IOException ex) {
            // ignored
        }
        locationStatistics.incRequests();
        locationStatistics.incFatalError();
        locationStatistics.addResponseCode(503);
        locationMetrics.incRequestCount();
        locationMetrics.incFatalError();
    }

    @Override
    public void run() {
        // Wall-clock start of processing, used only for the statistics' total time.
        long start = System.currentTimeMillis();
        try {
            // The inner catch turns an authorization failure into an unauthorized response and
            // counts it separately. Any other exception, including one thrown while sending that
            // response, reaches the outer catch and is logged, reported and counted as a fatal
            // error.
            try {
                filterChain.doFilter(request);
            } catch (AuthorizationException e) {
                WebServerUtil.sendUnauthorized(request, sendAuthHeader, e.getRealm());
                locationStatistics.incAuthorizationFailure();
                locationMetrics.incAuthorizationFailure();
            }
        } catch (Exception e) {
            SemanticLoggerUtils.buildException(logger, e, null).error();
            WebServerUtil.reportError(request, e);
            locationStatistics.incFatalError();
            locationMetrics.incFatalError();
        } finally {
            // The finally block always closes the request and swallows any Throwable from close,
            // so every run updates the request counters exactly once whatever happened.
            try {
                request.close();
            } catch (Throwable tx) {
                // do nothing
            }
            locationStatistics.incRequests();
            // Statistics measure time from this run's start, while metrics are given the request's
            // own request time instead.
            locationStatistics.incTotalTime(start);
            // The status is read after processing, so it records whatever was set, for example the
            // unauthorized status after an authorization failure.
            locationStatistics.addResponseCode(request.getResponseStatus());
            locationMetrics.incRequestCount();
            locationMetrics.incTotalTime(request.getRequestTime());
        }
    }

}
