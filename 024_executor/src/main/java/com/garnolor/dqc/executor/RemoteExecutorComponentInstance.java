/*
 * Runs one remote executor: it builds a GatewayImpl from the component settings and serves it over
 * HTTP under the configured prefix. The constructor resolves the HTTP dispatcher, requires the
 * properties file to be a local file, and wraps the gateway in a GatewayRequestInterpreter. When a
 * web console exists, it also registers an executor page and menu entry. start attaches this
 * object as a handler, and stop disposes the gateway. Each request either returns the console's
 * absolute URL as plain text or goes to the interpreter through a WebRequestWrapper.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;
import com.garnolor.dqc.web.IHttpDispatcher;
import com.garnolor.dqc.web.IListenerProxy;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.IWebRequestHandler;
import com.garnolor.dqc.web.console.IWebConsole;

import java.io.OutputStream;

/**
 * Server component instance.
 */
public class RemoteExecutorComponentInstance extends BaseServerComponentInstance implements IWebRequestHandler {

    private final IHttpDispatcher http;
    private final RemoteExecutorComponent config;
    private final GatewayImpl gateway;
    private final IRequestHandler handler;
    /**
     * Null when no web console service was found; console requests are then declined.
     */
    private final String consoleRoot;

    public RemoteExecutorComponentInstance(IServerConfig serverConfig, RemoteExecutorComponent compConfig,
            ILogger logger) throws Exception {
        super(compConfig, logger);
        ServiceRegistry registry = serverConfig.getServiceRegistry();
        http = registry.findService(IHttpDispatcher.class);
        config = compConfig;

        IFileSystem fs = serverConfig.getFileSystem();
        IResource propFile = fs.getResource(new Path(compConfig.getPropertiesFile()));
        ILocalResource lr = propFile.adaptTo(ILocalResource.class);
        // GatewayImpl needs a java.io.File, which only a local resource can supply.
        if (lr == null) {
            throw new ConfigException("The properties file '" + compConfig.getPropertiesFile() + "' is not local resource.");
        }

        // The root folder is made absolute before the gateway gets it.
        this.gateway = new GatewayImpl(fs.getFile(compConfig.getLocalRootFolder()).getAbsolutePath(),
                lr.getFile(), compConfig.getMaxRunningJobs());
        this.handler = new GatewayRequestInterpreter(gateway);

        IWebConsole webConsole = registry.findService(IWebConsole.class);
        if (webConsole != null) {
            webConsole.registerPageHandler("executor", new GatewayPageHandler(gateway, compConfig, fs));
            webConsole.registerMenuItem("wc.menu.group.server", "web.page.executor.title", "executor/");
            this.consoleRoot = webConsole.getAbsolutePagePath("executor");
        } else {
            this.consoleRoot = null;
        }
    }

    @Override
    public void start() throws Exception {
        // Requests reach this handler only after start; the constructor does not register it.
        IListenerProxy listenerProxy = http.createListenerProxy("all");
        listenerProxy.addHandler(config.getPrefix(), true, this);
    }

    @Override
    public void stop() throws Exception {
        gateway.dispose();
    }

    @Override
    public boolean handleRequest(IWebRequest request) throws Exception {
        String pathInfo = request.getPathInfo();
        // Strips every leading slash, e.g. "//console" becomes "console", so prefix tests below
        // see a bare path.
        while (pathInfo.startsWith("/")) {
            pathInfo = pathInfo.substring(1);
        }
        // A prefix test, so "console/x" also matches and returns the same URL.
        if (pathInfo.startsWith("console")) {
            if (consoleRoot == null) {
                // Returning false signals that this handler did not serve the request.
                return false;
            } else {
                String url = (request.isSsl() ? "https://" : "http://") + request.getHostAndPort()
                        + consoleRoot;
                byte[] data = url.getBytes();
                request.setResponseHeader("Content-Type", "text/plain; charset=\"utf-8\"");
                // Length is the byte count of the encoded URL, not its character count.
                request.setResponseHeader("Content-Length", Integer.toString(data.length));
                OutputStream os = request.getOutputStream();
                os.write(data);
                os.flush();
                return true;
            }
        }
        return handler.handle(pathInfo, new WebRequestWrapper(request));
    }
}
