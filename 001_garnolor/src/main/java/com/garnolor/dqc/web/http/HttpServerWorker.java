package com.garnolor.dqc.web.http;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.communication.auth.server.IServerAuthenticator;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.logging.SemanticLoggerUtils;
import com.garnolor.dqc.server.metrics.IMetricValueProvider;
import com.garnolor.dqc.server.metrics.MetricUnit;
import com.garnolor.dqc.server.metrics.spi.IMetricDefinition;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;
import com.garnolor.dqc.server.runtime.IServerRuntimeListener;
import com.garnolor.dqc.web.FilterChainImpl;
import com.garnolor.dqc.web.HttpListener;
import com.garnolor.dqc.web.IFilter;
import com.garnolor.dqc.web.IFilterChain;
import com.garnolor.dqc.web.IMappingTest;
import com.garnolor.dqc.web.IRequestTask;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.IWebRequestHandler;
import com.garnolor.dqc.web.LocationMetrics;
import com.garnolor.dqc.web.RedirectHandler;
import com.garnolor.dqc.web.UrlMapping;
import com.garnolor.dqc.web.WebServerUtil;
import com.garnolor.dqc.web.statistics.HttpStatistics;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles HTTP requests by comparing their request path against registered handlers.
 * 
 * Handlers can be registered by invoking {@link #addHandler(String, boolean, IWebRequestHandler)} or
 * {@link #addRedirect(String, String)}.
 */
@Deprecated
public class HttpServerWorker {

    /**
     * The logger for this class.
     */
    private final SemanticLogger logger = SemanticLoggerUtils.getLogger(getClass());

    /**
     * The host name and port of the server (used for registering statistics).
     */
    private final String hostnameAndPort;

    /**
     * Response statistics.
     */
    private final HttpStatistics statistics;

    /**
     * Server metrics.
     */
    private final IMetricRegistryGroup metrics;

    /**
     * The authenticator.
     */
    private IServerAuthenticator authenticator;

    /**
     * The current status of the server.
     */
    private HttpListener.ServerStatus serverStatus = HttpListener.ServerStatus.STOPPED;

    /**
     * The request counter metric.
     */
    private long requestCounter;

    /**
     * Map of handlers.
     */
    private HandlerMappings<HandlerBundle> handlers = new HandlerMappings<>();

    /**
     * Map of filters.
     */
    private HandlerMappings<IFilter> filters = new HandlerMappings<>();

    /**
     * Constructor.
     * 
     * @param hostnameAndPort
     *            the server hostname and port
     * @param statistics
     *            response statistics
     * @param metrics
     *            the metrics
     */
    public HttpServerWorker(String hostnameAndPort, HttpStatistics statistics, IMetricRegistryGroup metrics) {
        this.hostnameAndPort = hostnameAndPort;
        this.statistics = statistics;
        this.metrics = metrics;
    }

    /**
     * Inits the worker.
     * 
     * @param serverConfig
     *            the config
     */
    public void init(IServerConfig serverConfig) {
        // init must run before any request is handled, because createExecuteTask calls the
        // authenticator found here.
        authenticator = serverConfig.getServiceRegistry().findService(IServerAuthenticator.class);
        addRequestCounterMetric();
        // The status moves from STOPPED to STARTING here, and the listener below moves it to
        // STARTED or STOPPING. The field is not volatile, so other threads may see a change late.
        serverStatus = HttpListener.ServerStatus.STARTING;
        serverConfig.addServerRuntimeListener(new IServerRuntimeListener() {
            public void beforeServerShutdown() {
                serverStatus = HttpListener.ServerStatus.STOPPING;
            }

            public void afterServerStart() {
                serverStatus = HttpListener.ServerStatus.STARTED;
            }

            public void afterServerShutdown() {
                // no-op
            }
        });
    }

    /**
     * Creates the request counter metrics.
     */
    private void addRequestCounterMetric() {
        IMetricValueProvider provider = new IMetricValueProvider() {
            public double getValue() {
                return requestCounter;
            }
        };
        // The metric reads requestCounter through this provider each time it is sampled, so it
        // always reflects the current count.
        IMetricDefinition metric = metrics.createAdditiveMetric("requestCount", "Total Request Count", provider,
                MetricUnit.TIME);
        // The per-second rate uses a divisor of 1000, which suggests the time base is
        // milliseconds.
        metrics.createTimeDividedMetric("requestCountPerSec", "Request Count Per Second", metric, 1000, MetricUnit.VALUE);
    }

    /**
     * Returns the statistics.
     * 
     * @return the statistics
     */
    public HttpStatistics getStatistics() {
        return statistics;
    }

    /**
     * Indicates whether the server initialization has finished.
     * 
     * @return <code>true</code> if the server has been initialized, <code>false</code> otherwise
     */
    public boolean isServerStarted() {
        return serverStatus == HttpListener.ServerStatus.STARTED;
    }

    /**
     * Sends the server info.
     * 
     * @param r
     *            the request
     * @throws IOException
     *             if an I/O exception occurs
     */
    public void sendServerInfo(IWebRequest r) throws IOException {
        switch (serverStatus) {
            case STARTING:
                r.setResponseStatus(HttpURLConnection.HTTP_UNAVAILABLE, null);
                r.setResponseHeader("Refresh", "5");
                WebServerUtil.sendServerInfo(r, "The server is starting.", "Waiting to start all server components.",
                        "This page will reload automatically once the server is started.");
                break;
            case STARTED:
                WebServerUtil.sendServerInfo(r, "The server is running.",
                        "All server components have been started successfully.");
                break;
            case STOPPING:
                r.setResponseStatus(HttpURLConnection.HTTP_UNAVAILABLE, null);
                r.setResponseHeader("Refresh", "5");
                WebServerUtil.sendServerInfo(r, "The server is shutting down.",
                        "Waiting to shutdown all server components.");
                break;
            case STOPPED:
                r.setResponseStatus(HttpURLConnection.HTTP_UNAVAILABLE, null);
                WebServerUtil.sendServerInfo(r, "The server is stopped.");
                break;
            default:
        }
    }

    /**
     * Sends 404 (not found) information.
     * 
     * @param r
     *            the request
     * @throws IOException
     *             if an I/O exception occurs
     */
    public void sendNotFound(IWebRequest r) throws IOException {
        SemanticLoggerUtils.buildMessage(logger, "no_handler", "There is no handler registered for path", "path", r.getPath()).info();
        final int status = HttpURLConnection.HTTP_NOT_FOUND;
        String msg = "The requested URL " + r.getPath() + " was not found";
        r.setResponseStatus(status, msg);
        statistics.getUnknownLocationStatistics().addResponseCode(status);
        r.close();
    }

    /**
     * Registers a filter.
     * 
     * @param mapping
     *            the URL pattern
     * @param filter
     *            the filter
     */
    public void addFilter(UrlMapping mapping, IFilter filter) {
        String location = normalizeLocation(mapping.getUrlPattern());
        if (location.endsWith("/*")) {
            location = location.substring(0, location.length() - 2);
        }
        filters.addHandler(location, true, mapping.getTests(), filter);
    }

    /**
     * Registers an automatic HTTP redirect.
     * 
     * @param sourcePath
     *            the URL path to be redirected
     * @param targetPath
     *            the target path to be used as a redirect target
     */
    public void addRedirect(String sourcePath, String targetPath) {
        addHandler(sourcePath, false, new RedirectHandler(targetPath));
    }

    /**
     * Registers a handler to be invoked when a request is received for a given path.
     * 
     * @param location
     *            the URL pattern
     * @param subtree
     *            <code>false</code> to match only given <code>location</code>, <code>true</code> to match its sub-tree as
     *            well
     * @param handler
     *            the handler to be invoked
     */
    public void addHandler(String location, boolean subtree, IWebRequestHandler handler) {
        AssertUtil.assertNotNull(location, "No location?");
        AssertUtil.assertNotNull(handler, "No handler?");
        location = normalizeLocation(location);
        boolean prefix = location.endsWith("/*");
        if (prefix) {
            location = location.substring(0, location.length() - 2);
        }
        if (prefix && !subtree) {
            SemanticLoggerUtils.buildMessage(logger, "inconsistent_location",
                            "Inconsistent location format with subtree parameter. Handler will be registered for subtree.").warn();
            subtree = true;
        }
        // Statistics are keyed by host and port plus the normalized location, so ":8080/a/" and
        // ":8080/a" share one key.
        HttpStatistics.LocationStatistics locationStatistics = statistics.createLocationStatistics(hostnameAndPort + location);
        LocationMetrics locationMetrics = new LocationMetrics(location, metrics);
        handlers.addHandler(location, subtree, null, new HandlerBundle(location, handler, locationStatistics, locationMetrics));
    }

    /**
     * Unregisters handler for the given path.
     * 
     * @param location
     *            the URL pattern
     */
    public void removeHandler(String location) {
        location = normalizeLocation(location);
        if (location.endsWith("/*")) {
            location = location.substring(0, location.length() - 2);
        }
        // Only the first mapping with this location is removed, and its metrics are disposed so
        // they are not left registered.
        HandlerBundle handler = handlers.removeHandler(location);
        if (handler != null) {
            handler.locationMetrics.dispose();
        }
    }

    /**
     * Finds a handler for the URL location specified.
     * 
     * @param location
     *            the URL location
     * @return the handler, <code>null</code> if none is registered
     */
    public IWebRequestHandler findHandlerForLocation(String location) {
        location = normalizeLocation(location);
        HandlerBundle handler = handlers.findBest(location);
        // findBest also accepts subtree matches, so this equality check makes the method return
        // only a handler registered at exactly this location.
        return handler != null && location.equals(handler.location) ? handler.handler : null;
    }

    /**
     * Handles the request.
     * 
     * @param request
     *            the request
     * @throws IOException
     *             if an I/O exception occurs
     */
    public void handleRequest(IWebRequest request) throws IOException {
        IRequestTask task = createExecuteTask(request);
        if (task != null) {
            execute(request, task);
        } else if ("/".equals(request.getPath())) {
            sendServerInfo(request);
        } else {
            sendNotFound(request);
        }
    }

    /**
     * Prepares the HTTP request for execution,
     * 
     * @param request
     *            the HTTP request
     * @return the prepared task
     */
    private IRequestTask createExecuteTask(IWebRequest request) {
        // The raw request path is matched without normalizing it, while the stored locations are
        // normalized, so a path like "/a//b" does not match "/a/b".
        HandlerBundle handler = handlers.findBest(request.getPath());
        if (handler == null) {
            return null;
        }
        // The location is set before filters run, so filters and the handler can see which mapping
        // was chosen.
        request.setLocation(handler.location);
        // collect request-specific filters
        List<IFilter> requestFilterList = filters.findAll(request);
        IFilter[] requestFilters = requestFilterList.toArray(new IFilter[requestFilterList.size()]);
        IFilterChain filterChain = new FilterChainImpl(requestFilters, handler.handler);
        return new ExecuteRequestTask(filterChain, request, handler.location, handler.locationStatistics, handler.locationMetrics,
                authenticator.supportsUserAndPassword());
    }

    /**
     * Executes the HTTP request that has been prepared for execution.
     * 
     * @param request
     *            the HTTP request
     * @param task
     *            the task
     */
    private void execute(IWebRequest request, IRequestTask task) {
        task.run();
        // The counter is only increased after a task completes normally, so a request that throws
        // is not counted. The field is not synchronized or atomic.
        ++requestCounter;
    }

    /**
     * Normalizes a path.
     *
     * @param location the path to be normalized
     * @return the normalized path
     */
    private static String normalizeLocation(String location) {
        StringBuilder out = new StringBuilder();
        String[] segments = location.split("/");
        for (String segment : segments) {
            switch (segment) {
                case "":
                case ".":
                    break;
                // ".." drops the last appended segment, so "/a/b/../c" becomes "/a/c"; a ".." with
                // nothing left to drop, as in "/../a", throws IllegalArgumentException.
                case "..":
                    int pos = out.lastIndexOf("/");
                    if (pos == -1) {
                        throw new IllegalArgumentException("Cannot normalize location '" + location + "'");
                    } else {
                        out.setLength(pos);
                    }
                    break;
                default:
                    out.append("/").append(segment);
                    break;
            }
        }
        // After the loop the builder never ends in "/", because every append adds a non-empty
        // segment after the slash, so this branch is not reached for any input.
        if (out.length() > 0 && out.charAt(out.length() - 1) == '/') {
            return out.substring(0, out.length() - 1);
        }
        return out.toString();
    }


    /**
     * Bundle of a location and a corresponding handler.
     */
    private static class HandlerBundle {

        /**
         * The handler location.
         */
        final String location;

        /**
         * The handler.
         */
        final IWebRequestHandler handler;

        /**
         * Location statistics.
         */
        final HttpStatistics.LocationStatistics locationStatistics;

        /**
         * Location metrics.
         */
        final LocationMetrics locationMetrics;

        /**
         * Constructor.
         *
         * @param location           handler location
         * @param handler            handler
         * @param locationStatistics location statistics
         * @param locationMetrics    location metrics
         */
        HandlerBundle(String location, IWebRequestHandler handler, HttpStatistics.LocationStatistics locationStatistics,
                      LocationMetrics locationMetrics) {
            // Locations that were already normalized never end in "/", so this loop only matters
            // for values that were not.
            while (location.length() > 1 && location.endsWith("/")) {
                location = location.substring(0, location.length() - 1);
            }
            this.location = location;
            this.handler = handler;
            this.locationStatistics = locationStatistics;
            this.locationMetrics = locationMetrics;
        }
    }

    /**
     * A collection of handler mappings.
     *
     * @param <H> the type of the mapped handlers
     */
    private static class HandlerMappings<H> {

        /**
         * The mapping entries.
         */
        private final List<MappingItem<H>> mappings = new ArrayList<>();

        /**
         * Adds a handler to the mappings.
         * <p>
         * If <code>tests</code> are passed, all of them must pass for a request to be passed to <code>handler</code>.
         *
         * @param location the location
         * @param prefix   <code>true</code> if <code>location</code> should handle the entire sub-tree of URLs with this
         *                 prefix,
         *                 if <code>false</code>, only the given location will be handled
         * @param tests    tests to apply, can be <code>null</code>
         * @param handler  the handler
         */
        public void addHandler(String location, boolean prefix, IMappingTest[] tests, H handler) {
            location = normalizeLocation(location);
            synchronized (mappings) {
                mappings.add(new MappingItem<>(location, prefix, tests, handler));
            }
        }

        /**
         * Removes the handler registered at the specified location.
         *
         * @param location the location
         * @return the previously-registered handler or <code>null</code> if there is no handler for the location
         */
        public H removeHandler(String location) {
            location = normalizeLocation(location);
            synchronized (mappings) {
                for (Iterator<MappingItem<H>> it = mappings.iterator(); it.hasNext(); ) {
                    MappingItem<H> item = it.next();
                    if (item.location.equals(location)) {
                        it.remove();
                        return item.handler;
                    }
                }
            }
            return null;
        }

        /**
         * Returns the list of handlers accepting the request, in the order of their registration.
         *
         * @param request the request
         * @return the list of handlers
         */
        public List<H> findAll(IWebRequest request) {
            List<H> found = new ArrayList<>();
            synchronized (mappings) {
                for (MappingItem<H> item : mappings) {
                    if (item.accept(request)) {
                        found.add(item.handler);
                    }
                }
            }
            return found;
        }

        /**
         * Returns the most specific handler accepting the request.
         *
         * @param request the request
         * @return the handler or <code>null</code> if there is no handler for the specified URL
         */
        public H findBest(IWebRequest request) {
            MappingItem<H> theBest = null;
            synchronized (mappings) {
                for (MappingItem<H> item : mappings) {
                    if (item.accept(request)) {
                        int locLen = item.getLength();
                        // Ties go to the later registration because only a strictly longer match
                        // is kept over the current best; with two handlers at one location, the
                        // last one added wins.
                        if (theBest != null && theBest.getLength() > locLen) {
                            continue;
                        }
                        theBest = item;
                    }
                }
            }
            return theBest != null ? theBest.handler : null;
        }

        /**
         * Returns the most specific handler accepting a request with the given path.
         *
         * @param requestPath the request path
         * @return the handler or <code>null</code> if there is no handler for the specified URL
         */
        public H findBest(String requestPath) {
            MappingItem<H> theBest = null;
            // The list is guarded by its own monitor, so lookups and registration may run on
            // different threads; each lookup walks all mappings, so it costs linear time per
            // request.
            synchronized (mappings) {
                for (MappingItem<H> item : mappings) {
                    if (item.accept(requestPath)) {
                        int locLen = item.getLength();
                        if (theBest != null && theBest.getLength() > locLen) {
                            continue;
                        }
                        theBest = item;
                    }
                }
            }
            return theBest != null ? theBest.handler : null;
        }
    }

    /**
     * A single mapping item.
     *
     * @param <H> the type of the mapped handler
     */
    private static class MappingItem<H> {

        /**
         * The handler.
         */
        private final H handler;

        /**
         * The location.
         */
        private final String location;

        /**
         * Specifies the type of mapping.
         * <p>
         * <code>true</code> if <code>location</code> should handle the entire sub-tree of URLs with this prefix,
         * if <code>false</code>, only the given location will be handled
         */
        private final boolean prefix;

        /**
         * Optional tests to apply. If provided, all of them must evaluate to <code>true</code> for the request to be passed to
         * the assigned handler.
         */
        private final IMappingTest[] tests;

        /**
         * Creates a new handler mapping.
         *
         * @param location the location
         * @param prefix   <code>true</code> if <code>location</code> should handle the entire sub-tree of URLs with this prefix,
         *                 if <code>false</code>, only the given location will be handled
         * @param tests    optional tests to apply. If provided, all of them must evaluate to <code>true</code> for the request to be
         *                 passed to the assigned handler.
         * @param handler  the handler being invoked for a matching URL
         */
        public MappingItem(String location, boolean prefix, IMappingTest[] tests, H handler) {
            this.location = location;
            this.prefix = prefix;
            this.tests = tests != null ? tests : new IMappingTest[0];
            this.handler = handler;
        }

        /**
         * Indicates whether a request should be handled by this mapping.
         *
         * @param request the request
         * @return <code>true</code> if the request should be handled, <code>false</code> otherwise
         */
        public boolean accept(IWebRequest request) {
            if (!accept(request.getPath())) {
                return false;
            }
            // Tests run only after the path matches; a mapping with no tests accepts any request
            // whose path matches.
            for (IMappingTest test : tests) {
                if (!test.matches(request)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Indicates whether a request with the given path should be handled by this mapping.
         * <p>
         * Same as {@link #accept(IWebRequest)}, but ignores any tests applied.
         *
         * @param requestPath a request path
         * @return <code>true</code> if the request should be handled, <code>false</code> otherwise
         */
        public boolean accept(String requestPath) {
            // A path shorter than the location cannot equal it or start with it; this check also
            // keeps charAt below from running past the end of the request path.
            if (requestPath.length() < location.length()) {
                return false; // location must be a prefix of the request
            }
            if (requestPath.equals(location)) {
                return true; // exact mapping
            }
            // The root mapping normalizes to "", while a request for the root arrives as "/", so
            // the two would not match by equality alone.
            if (requestPath.equals("/") && location.equals("")) { // special case
                return true;
            }
            // The slash check after the prefix keeps "/api" from matching "/apiX", while "/api/x"
            // matches; a "" location in subtree mode matches every path beginning with "/".
            if (prefix) {
                return requestPath.startsWith(location) && requestPath.charAt(location.length()) == '/';
            }
            return false;
        }

        /**
         * Returns the length of the assigned mapping.
         *
         * @return the mapping length
         */
        public int getLength() {
            return location.length();
        }
    }

}
