/*
 * Binds one configured HTTP or HTTPS port into an embedded Jetty server and routes its requests to
 * per-path servlet contexts. The constructor at once installs a placeholder context and connector
 * that answer requests with 503, and registers a runtime listener whose afterServerStart swaps
 * them for the real contexts and a newly built connector. Callers run prepareContexts to build the
 * contexts, ordered so the longest matching path is found first, then start to create connection
 * factories and health sensors. Servlets, request handlers and Spring web contexts are then
 * deployed by path into the dispatcher of the owning context, and stop disposes the listener's
 * sensor group and registered handlers.
 */
package com.garnolor.dqc.web.jetty;

import com.garnolor.dqc.commons.shareddata.IDisposableContext;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.ServerContext;
import com.garnolor.dqc.server.ServerRuntimeException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.spi.ISensorGroupProvider;
import com.garnolor.dqc.server.health.spi.ISensorProvider;
import com.garnolor.dqc.server.logging.SemanticLoggerUtils;
import com.garnolor.dqc.server.runtime.IServerRuntimeListener;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.IWebRequestHandler;
import com.garnolor.dqc.web.UrlMapping;
import com.garnolor.dqc.web.WebServerUtil;
import com.garnolor.dqc.web.config.ListenerBean;
import com.garnolor.dqc.web.filters.AssignCorrelationIdFilter;
import com.garnolor.dqc.web.security.DefaultSecurity;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;
import com.garnolor.server.http.ListenerContext;
import com.garnolor.server.http.ServletContextDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.DispatcherType;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.ForwardedRequestCustomizer;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.StatisticsHandler;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.servlet.ServletMapping;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

public class JettyListener implements IJettyListener, IDisposableContext {
    public static final String HTTP_PROTOCOL = "http";
    public static final String HTTPS_PROTOCOL = "https";

    private final SemanticLogger logger = SemanticLoggerUtils.getLogger(this.getClass());
    private final IServerConfig serverConfig;
    private final ListenerBean listenerBean;
    private final JettyServer jettyServer;
    /**
     * Filled by prepareContexts in reverse path order, so a path is always listed before any
     * shorter path that is its prefix; findContextHolder relies on this.
     */
    private final List<JettyContextHolder> contextHolders = new ArrayList<>();
    private final ServerConnector startingConnector;
    private final ServletContextHandler startingHandler;
    private final ServerContext serverContext;
    /**
     * Set by start() and read later by replaceStartingHandler; null when the listener bean has no
     * connection factory config, which makes createConnector fall back to plain HTTP or SSL.
     */
    private ConnectionFactory[] connectionFactories;
    /**
     * Guarded by synchronizing on the list itself, both when adding and when disposing in stop().
     */
    private final List<IDisposableHandler> disposableHandlers = new ArrayList<>();
    /**
     * Null unless maxWaitingRequests is set and positive; when present it caps the executor size
     * and is added as a filter to each context created after it is assigned.
     */
    private final AcceptRequestFilter acceptRequestFilter;
    private final ISensorGroupProvider listenerSensor;

    public JettyListener(JettyServer jettyServer, ListenerBean listenerBean, ServerContext serverContext, IServerConfig serverConfig) throws ConfigException {
        this.jettyServer = jettyServer;
        this.listenerBean = listenerBean;
        this.serverContext = serverContext;
        this.serverConfig = serverConfig;
        // The sub-group is keyed by the listener name, the same key stop() later removes from the
        // parent group.
        this.listenerSensor = serverContext.getParentSensorGroup().createSubGroup(getName(), getName() + " listener (" + getPort() + ")");

        // Both calls run before acceptRequestFilter is assigned below, so the placeholder context
        // gets no accept filter and its connector's pool keeps QueuedThreadPool's default maximum.
        startingHandler = createStartingHandler();
        startingConnector = createConnector(listenerBean, null);

        if (listenerBean.getMaxWaitingRequests() != null && listenerBean.getMaxWaitingRequests() > 0) {
            acceptRequestFilter = createAcceptRequestFilter(listenerBean, listenerSensor);
        } else {
            acceptRequestFilter = null;
        }

        // Registering the placeholder now makes the port answer with the 503 "starting" page while
        // the rest of the server comes up.
        jettyServer.addHandler(startingHandler);
        jettyServer.getServer().addConnector(startingConnector);
        serverConfig.addServerRuntimeListener(new IServerRuntimeListener() {
            public void beforeServerShutdown() {}

            @Override
            public void afterServerStart() {
                try {
                    // Any failure while swapping handlers or connectors is wrapped in an unchecked
                    // exception, because this callback cannot throw checked exceptions.
                    JettyListener.this.replaceStartingHandler();
                    SemanticLoggerUtils.buildMessage(getClass(), "listening", "Listening for HTTP requests", new Object[]{"port", listenerBean.getPort()}).info();
                } catch (Exception e) {
                    throw new WrappingRuntimeException("Cannot start listener", e);
                }
            }

            @Override
            public void afterServerShutdown() {
            }
        });
    }

    /**
     * Must run before start() and before the server starts, since start() reads contextHolders to
     * register sensors and replaceStartingHandler installs them. The two legacy steps run first so
     * that whatever they configure on listenerBean is in place before getContexts() is read.
     */
    public void prepareContexts(Map<String, UrlMapping[]> legacyFilters) throws ConfigException {
        configureLegacyListeners(legacyFilters);
        ensureDefaultContext(legacyFilters);
        // TreeMap sorts paths ascending, and a later context with the same path replaces an
        // earlier one. Example: "/", "/api", "/api/admin" sort in that order and are reversed to
        // "/api/admin", "/api", "/", so a request for "/api/admin/x" matches "/api/admin" before
        // the shorter prefixes.
        Map<String, JettyContextHolder> contextMap = new TreeMap<String, JettyContextHolder>();
        for (ListenerContext c : listenerBean.getContexts()) {
            JettyContextHolder contextHolder = configureContext(c);
            contextMap.put(contextHolder.getContextPath(), contextHolder);
        }
        contextHolders.addAll(contextMap.values());
        Collections.reverse(contextHolders);
    }

    private JettyContextHolder configureContext(ListenerContext listenerContext) throws ConfigException {
        String contextPath = listenerContext.getPath();
        IServletContextConfigurer configurer = listenerContext.createContextConfigurer(jettyServer, Collections.emptyMap());
        ServletContextHandler contextHandler = createContextHandler(contextPath, configurer);
        addStatistics(contextHandler, contextPath);
        ServletContextDispatcher dispatcher = new ServletContextDispatcher(contextPath);
        contextHandler.addServlet(new ServletHolder(dispatcher), "/*");
        return new JettyContextHolder(contextPath, contextHandler, dispatcher);
    }

    @Deprecated
    private void configureLegacyListeners(Map<String, UrlMapping[]> legacyFilters) throws ConfigException {
        // Mixing explicit contexts with legacy filters or legacyHandlerSecurity is rejected, since
        // the legacy settings cannot be merged into contexts that already exist.
        if (listenerBean.getContexts().length > 0) {
            if (!legacyFilters.isEmpty()) {
                throw new ConfigException("Cannot autoconfigure legacy filters into existing contexts. Update your configuration to use only contexts!");
            }
            if (listenerBean.getHandlerSecurity() != null) {
                throw new ConfigException("Cannot autoconfigure legacy handlerSecurity into existing contexts. Update your configuration to use only contexts!");
            }
        }
        if (listenerBean.getHandlerSecurity() != null) {
            listenerBean.getHandlerSecurity().configureContext(listenerBean, legacyFilters);
        }
    }

    private void ensureDefaultContext(Map<String, UrlMapping[]> legacyFilters) {
        // Only when neither contexts nor handlerSecurity are configured does DefaultSecurity
        // configure the listener bean, so every listener gets some context setup.
        if (listenerBean.getContexts().length == 0 && listenerBean.getHandlerSecurity() == null) {
            DefaultSecurity defaultSecurity = new DefaultSecurity();
            defaultSecurity.configureContext(listenerBean, legacyFilters);
        }
    }

    public String getName() {
        return listenerBean.getName();
    }

    @Override
    public String getServerUrl(IWebRequest request) {
        StringBuilder sb = new StringBuilder();
        sb.append(getProtocol()).append("://");
        sb.append(hostname(request));
        sb.append(":").append(getPort());
        return sb.toString();
    }

    @Override
    public int getPort() {
        return listenerBean.getPort();
    }

    /**
     * The "threads" sensor lets the filter report thread and queue pressure into this listener's
     * health group.
     */
    private AcceptRequestFilter createAcceptRequestFilter(ListenerBean listenerBean, ISensorGroupProvider listenerSensor) {
        ISensorProvider sensor = listenerSensor.createSensor("threads", "threads");
        return new AcceptRequestFilter(sensor, listenerBean.getThreads(),
                listenerBean.getMaxWaitingRequests(), listenerBean.getThreadPoolTimeout(),
                listenerBean.getHealthstateRefreshRate(), listenerBean.getHealthStateRecoveryTimeout(),
                listenerBean.getWaitingRequestsWarningThreshold());
    }

    /**
     * Builds a connector with its own thread pool. With 16 processors, acceptors = 2 and selectors
     * = 4, so min threads = 7; with 4 processors 4/8 = 0 is raised to 1 acceptor and 4/4 gives 1
     * selector. Given factories take precedence over the SSL flag.
     */
    private ServerConnector createConnector(ListenerBean listenerBean, ConnectionFactory[] connectionFactories) throws ConfigException {
        ServerConnector serverConnector;
        int acceptors = Math.max(1, Runtime.getRuntime().availableProcessors() / 8);
        int selectors = Math.max(1, Runtime.getRuntime().availableProcessors() / 4);

        QueuedThreadPool executor = new QueuedThreadPool();
        if (this.acceptRequestFilter != null) {
            // Sizes the pool so acceptors, selectors, every running and every waiting request can
            // each hold a thread, plus one: with 2 acceptors, 4 selectors, 50 running and 100
            // waiting, max = 157.
            executor.setMaxThreads(acceptors + selectors + this.acceptRequestFilter.getMaxRunningRequests() +
                    this.acceptRequestFilter.getMaxWaitingRequests() + 1);
        }
        executor.setMinThreads(acceptors + selectors + 1);
        executor.setName("Executor(" + listenerBean.getName() + ")");

        if (connectionFactories != null && connectionFactories.length > 0) {
            serverConnector = new ServerConnector(jettyServer.getServer(), executor,
                    null, null, acceptors, selectors, connectionFactories);
        } else if (listenerBean.isSsl()) {
            File keystoreFile = null;
            try {
                // A PathException leaves keystoreFile null, which then ends in the "Keystore file
                // not found" ConfigException below.
                keystoreFile = listenerBean.getKeyStoreFile() != null ? serverConfig.getFileSystem().getFile( listenerBean.getKeyStoreFile()) : null;
            } catch (PathException e) {
                e.printStackTrace();
            }
            if (keystoreFile != null && keystoreFile.exists()) {
                HttpConfiguration httpConfig = new HttpConfiguration();
                httpConfig.setSecureScheme(HTTPS_PROTOCOL);
                httpConfig.setSecurePort(listenerBean.getPort());
                // ForwardedRequestCustomizer takes client address and scheme from
                // Forwarded/X-Forwarded headers; disabling server version omits it from the Server
                // response header.
                httpConfig.addCustomizer(new ForwardedRequestCustomizer());
                httpConfig.setSendServerVersion(false);

                final SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
                sslContextFactory.setKeyStorePath(keystoreFile.getAbsolutePath());
                sslContextFactory.setKeyStorePassword(listenerBean.getKeyStorePassword());
                sslContextFactory.setKeyManagerPassword(listenerBean.getKeyPassword());
                sslContextFactory.setNeedClientAuth(listenerBean.isClientAuth());
                // The trust store is optional; a configured path that cannot be resolved or does
                // not exist raises a ConfigException instead of being skipped.
                File trustStoreFile = resolveTrustStoreFile(listenerBean.getTrustStoreFile());
                if (trustStoreFile != null) {
                    sslContextFactory.setTrustStorePath(trustStoreFile.getAbsolutePath());
                    sslContextFactory.setTrustStorePassword(listenerBean.getTrustStorePassword());
                }

                // The HTTPS config copies the base config and adds SecureRequestCustomizer, so
                // requests on this connector are marked secure.
                HttpConfiguration httpsConfig = new HttpConfiguration(httpConfig);
                SecureRequestCustomizer src = new SecureRequestCustomizer();
                httpsConfig.addCustomizer(src);

                serverConnector = new ServerConnector(jettyServer.getServer(), executor,
                    null, null, acceptors, selectors,
                    new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.asString()),
                    new HttpConnectionFactory(httpsConfig)
                );
            } else {
                throw new ConfigException("Keystore file not found");
            }
        } else {
            HttpConfiguration httpConfig = new HttpConfiguration();
            httpConfig.addCustomizer(new ForwardedRequestCustomizer());
            httpConfig.setSendServerVersion(false);

            serverConnector = new ServerConnector(jettyServer.getServer(), executor,
                    null, null, acceptors, selectors,
                    new HttpConnectionFactory(httpConfig));
        }
        serverConnector.setPort(listenerBean.getPort());
        serverConnector.setName(listenerBean.getName());
        // The backlog is the OS accept queue length for pending connections on this port.
        serverConnector.setAcceptQueueSize(listenerBean.getBacklog());
        return serverConnector;
    }

    /**
     * Returns null only when no path is configured; otherwise returns an existing file or throws.
     */
    private File resolveTrustStoreFile(String trustStorePath) throws ConfigException {
        if (trustStorePath == null) {
            return null;
        }

        File trustStoreFile = null;
        try {
            trustStoreFile = serverConfig.getFileSystem().getFile(trustStorePath);
        } catch (PathException e) {
            throw new ConfigException("TrustStore file error: " + trustStorePath, e);
        }

        if (trustStoreFile != null && trustStoreFile.exists()) {
            return trustStoreFile;
        }
        throw new ConfigException("TrustStore file not found:" + trustStoreFile);
    }

    /**
     * Delegates to the configured factory config, passing this listener so created factories can
     * reach it; null means createConnector builds default factories.
     */
    private ConnectionFactory[] createConnectionFactories(ListenerBean listenerBean) throws ConfigException {
        ListenerBean.ConnectionFactoryConfig connectionFactoryConfig = listenerBean.getConnectionFactory();
        if (connectionFactoryConfig != null) {
            return connectionFactoryConfig.createConnectionFactories(listenerBean, serverConfig, logger, this);
        } else {
            return null;
        }
    }

    public void addDisposableHandler(IDisposableHandler disposableHandler) {
        synchronized (disposableHandlers) {
            disposableHandlers.add(disposableHandler);
        }
    }

    public void start() throws ConfigException {
        connectionFactories = createConnectionFactories(listenerBean);
        for (JettyContextHolder ctxHolder : contextHolders) {
            ServletMapping[] servletMappings = ctxHolder.getContextHandler().getServletHandler().getServletMappings();
            if (servletMappings != null) {
                for (ServletMapping mapping : servletMappings) {
                    StringBuilder sb = new StringBuilder();
                    for (String spec : mapping.getPathSpecs()) {
                        sb.append(spec);
                    }
                    String path = ctxHolder.getContextPath() + sb.toString();
                    ISensorProvider sensor = listenerSensor.createSensor(path, path + " context path handler");
                    updateContextHandlerSensor(sensor, ctxHolder.getContextHandler());
                    sensor.setRefreshRunnable(60000L, () -> updateContextHandlerSensor(sensor, ctxHolder.getContextHandler()));
                }
            }
        }
    }

    /**
     * Available maps to OK and failed to FATAL_ERROR; anything else, such as a handler still
     * starting or stopped, stays UNKNOWN.
     */
    private void updateContextHandlerSensor(ISensorProvider sensor, ServletContextHandler handler) {
        HealthState state = HealthState.UNKNOWN;
        if (handler.isAvailable()) {
            state = HealthState.OK;
        } else if (handler.isFailed()) {
            state = HealthState.FATAL_ERROR;
        }
        sensor.setState(state);
    }

    public void stop() throws Exception {
        ISensorGroupProvider parentSensor = serverContext.getParentSensorGroup();
        // Removes the sensor group created in the constructor under the listener name.
        ISensorProvider sensor = parentSensor.removeSensor(listenerBean.getName());
        if (sensor != null) {
            sensor.dispose();
        }

        synchronized (disposableHandlers) {
            for (IDisposableHandler h : disposableHandlers) {
                // Each handler is disposed in its own try so one failure is logged and the rest
                // are still disposed; clearing the list afterwards keeps a second stop() from
                // disposing them again.
                try {
                    h.dispose();
                } catch (Exception e) {
                    SemanticLoggerUtils.buildException(getClass(), e, "Error when disposing resource", new Object[0]).error();
                }
            }
            disposableHandlers.clear();
        }
    }

    @Override
    public void deploy(String path, Servlet servlet) {
        deployInternal(path, servlet);
    }

    @Override
    public void deploy(String path, IWebRequestHandler handler) {
        deployInternal(path, handler);
    }

    /**
     * For configurable Spring contexts, a bean factory post-processor exposes serverConfig and
     * logger as beans named "serverConfig" and "logger" unless the context already defines
     * singletons with those names; the context is then served by a DispatcherServlet.
     */
    public void deploy(String path, WebApplicationContext appContext) {
        if (appContext instanceof ConfigurableApplicationContext) {
            ConfigurableApplicationContext ctx = (ConfigurableApplicationContext) appContext;
            ctx.addBeanFactoryPostProcessor(beanFactory -> {
                registerSingleton(beanFactory, "serverConfig", serverConfig);
                registerSingleton(beanFactory, "logger", logger);
            });
        }
        deployInternal(path, new DispatcherServlet(appContext));
    }

    /**
     * The handler goes into the dispatcher of the first context whose path prefixes the given
     * path, and the full path is passed on to that dispatcher.
     */
    private ServletContextDispatcher.HandlerMapping deployInternal(String path, Object handler) {
        JettyContextHolder contextHolder = findContextHolder(path);
        ServletContextDispatcher dispatcher = contextHolder.getContextDispatcher();
        return dispatcher.addHandler(path, handler);
    }

    @Override
    public void undeploy(String path) {
        JettyContextHolder contextHolder = findContextHolder(path);
        ServletContextDispatcher dispatcher = contextHolder.getContextDispatcher();
        dispatcher.removeHandler(path);
    }

    /**
     * Removes the context from the lookup list, the server's handlers and the statistics registry,
     * using the same host:port+path key addStatistics registered. The break ends the loop right
     * after removing from the list being iterated, which avoids a ConcurrentModificationException;
     * an unknown path does nothing.
     */
    public void destroyContext(String contextPath) {
        for (JettyContextHolder contextHolder : contextHolders) {
            if (contextHolder.getContextPath().equals(contextPath)) {
                contextHolders.remove(contextHolder);
                jettyServer.removeHandler(contextHolder.getContextHandler());
                jettyServer.removeLocationStatistics(hostnamePortPath(contextPath));
                break;
            }
        }
    }

    @Override
    public <T> T findHandler(String path, Class<T> handlerClass) {
        JettyContextHolder contextHolder = findContextHolder(path);
        ServletContextDispatcher dispatcher = contextHolder.getContextDispatcher();
        // Returns null both when no handler is registered under the path and when the registered
        // one is not of the requested type.
        Object handler = dispatcher.findHandler(path);
        if (handler != null && handlerClass.isAssignableFrom(handler.getClass())) {
            return handlerClass.cast(handler);
        } else {
            return null;
        }
    }

    private String getProtocol() {
        return listenerBean.isSsl() ? HTTPS_PROTOCOL : HTTP_PROTOCOL;
    }

    /**
     * Strips the port from the request's Host value, skipping past a bracketed IPv6 literal first.
     * Example: "[::1]:8080" finds ']' at 4 and ':' at 5, giving "[::1]"; "example.com:443" gives
     * "example.com"; "localhost" has no colon and is returned unchanged.
     */
    private String hostname(IWebRequest request) {
        if (request != null) {
            String host = request.getHostAndPort();
            int idx = 0;
            if (host.charAt(0) == '[') {
                idx = host.indexOf(']');
            }
            idx = host.indexOf(':', idx);
            if (idx != -1) {
                host = host.substring(0, idx);
            }
            return host;
        }
        return hostname();
    }

    /**
     * Key format used both to register and to remove per-context statistics, for example
     * "host:8080/api".
     */
    private String hostnamePortPath(String contextPath) {
        return hostname() + ":" + getPort() + contextPath;
    }

    private String hostname() {
        return WebServerUtil.getLocalHostname();
    }

    /**
     * Existing singletons win, so a context that defines its own bean of that name keeps it.
     */
    private void registerSingleton(ConfigurableListableBeanFactory beanFactory, String beanName, Object singletonObject) {
        try {
            if (!beanFactory.containsSingleton(beanName)) {
                beanFactory.registerSingleton(beanName, singletonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan returning the first prefix match; because contextHolders is ordered longest path
     * first, the most specific context wins. Throws when no context path prefixes the given path.
     */
    private JettyContextHolder findContextHolder(String path) {
        for (JettyContextHolder contextHolder : contextHolders) {
            if (path.startsWith(contextHolder.getContextPath())) {
                return contextHolder;
            }
        }
        throw new ServerRuntimeException("Cannot find listener context for path " + path);
    }

    /**
     * Picks the first configured context whose path prefixes the given one, in configuration order
     * rather than longest match.
     */
    private IServletContextConfigurer createContextConfigurer(String contextPath) {
        for (ListenerContext listenerContext : listenerBean.getContexts()) {
            if (contextPath.startsWith(listenerContext.getPath())) {
                return listenerContext.createContextConfigurer(jettyServer, Collections.emptyMap());
            }
        }
        throw new ServerRuntimeException("securityFilter configurer not found for contextPath: " + contextPath);
    }

    private void addStatistics(ServletContextHandler contextHandler, String contextPath) {
        StatisticsHandler statsHandler = new ServletAwareStatisticsHandler();
        // insertHandler places the statistics handler in front of the context's existing handler
        // chain, so it measures every request reaching this context.
        contextHandler.insertHandler(statsHandler);
        jettyServer.addLocationStatistics(hostnamePortPath(contextPath), statsHandler);
    }

    /**
     * Each context gets its own WebAppContext with the server file system root as resource base,
     * falling back to "." when that path cannot be resolved.
     */
    private ServletContextHandler createContextHandler(String contextPath, IServletContextConfigurer configurer) throws ConfigException {
        WebAppContext webAppContext = new WebAppContext();
        webAppContext.setErrorHandler(null);
        webAppContext.setContextPath(contextPath);
        try {
            String resourceBase = serverConfig.getFileSystem().getFile(".").getAbsolutePath();
            webAppContext.setResourceBase(resourceBase);
        } catch (PathException e) {
            webAppContext.setResourceBase(".");
        }
        // A virtual host starting with "@" matches a connector by name, so this context only
        // serves the connector named after this listener in createConnector.
        webAppContext.setVirtualHosts(new String[]{"@" + getName()});
        // The correlation-id filter is added before the accept filter, so it runs first for every
        // dispatcher type (request, forward, include, error, async).
        webAppContext.addFilter(new FilterHolder(new AssignCorrelationIdFilter().createInstance(serverConfig)), "/*", EnumSet.allOf(DispatcherType.class));
        if (acceptRequestFilter != null) {
            webAppContext.addFilter(new FilterHolder(this.acceptRequestFilter), "/*", EnumSet.allOf(DispatcherType.class));
        }
        // A null configurer, as for the placeholder context, leaves the context with only the
        // filters above; configurer failures are wrapped with the context path.
        if (configurer != null) {
            try {
                configurer.configure(webAppContext, serverConfig);
            } catch (Exception e) {
                throw new ConfigException("Cannot create application context for " + contextPath, e);
            }
        }
        return webAppContext;
    }

    /**
     * Placeholder root context mapped to every path, used only until afterServerStart replaces it.
     */
    private ServletContextHandler createStartingHandler() throws ConfigException {
        ServletContextHandler contextHandler = createContextHandler("/", null);

        HttpServlet startingServlet = new HttpServlet() {
            private static final long serialVersionUID = 2697480847314258356L;

            @Override
            protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
                ServletWebRequest r = new ServletWebRequest(req, res);
                // Rebuilds the requested path and query so the Refresh header sends the browser
                // back to the same URL. Example: "/app?x=1" gives "Refresh: 5, url=/app?x=1",
                // retried every 5 seconds until the real contexts answer.
                String url = r.getPath() + (r.getQueryString() != null ? "?" + r.getQueryString() : "");
                r.setResponseStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE, null);
                r.setResponseHeader("Refresh", "5, url=" + url);
                WebServerUtil.sendServerInfo(r,
                        "The server is starting.",
                        "Waiting to start all server components.",
                        "This page will reload automatically once the server is started."
                );
            }
        };
        contextHandler.addServlet(new ServletHolder(startingServlet), "/*");
        return contextHandler;
    }

    /**
     * Handlers are swapped while the handler collection is stopped, adding the real contexts
     * before removing the placeholder, and then restarted. The placeholder connector is then
     * removed and stopped before the real connector is created and started for the same port.
     * Connection factories come from start(), which must therefore have run first.
     */
    private void replaceStartingHandler() throws ConfigException, JettyServerException {
        jettyServer.startStopHandlerCollection(false);
        for (JettyContextHolder contextHolder : contextHolders) {
            jettyServer.addHandler(contextHolder.getContextHandler());
        }
        jettyServer.removeHandler(startingHandler);
        jettyServer.startStopHandlerCollection(true);

        jettyServer.getServer().removeConnector(startingConnector);
        try {
            startingConnector.stop();
        } catch (Exception e) {
            throw new JettyServerException("Cannot stop starting connector on listener " + getName(), e);
        }

        ServerConnector serverConnector = createConnector(listenerBean, connectionFactories);
        try {
            serverConnector.start();
        } catch (Exception e) {
            throw new JettyServerException("Cannot start server connector for listener " + getName(), e);
        }
        jettyServer.getServer().addConnector(serverConnector);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("JettyListener{");
        sb.append("name=").append(listenerBean.getName()).append(", ");
        sb.append("port=").append(listenerBean.getPort());
        sb.append('}');
        return sb.toString();
    }
}
