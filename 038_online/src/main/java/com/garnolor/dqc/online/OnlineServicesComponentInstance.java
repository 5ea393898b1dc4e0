/*
 * Runs the online services component. The constructor stops with a ConfigException unless the
 * effective license allows the online option. It then creates an OnlineEngine, registers it and
 * two remote services, and gets a listener proxy from the HTTP dispatcher. start gives the engine
 * a file-system handle provider: the versioned file system service if the registry has one, which
 * also wires up a refresh listener and an admin HTML page, or otherwise a fixed provider over the
 * server file system. stop removes that wiring before stopping the engine. Whether vfsService is
 * null decides the path in the constructor, start and stop, so it must not change between them.
 */
package com.garnolor.dqc.online;

import com.garnolor.dqc.commons.license.EffectiveLicense;
import com.garnolor.dqc.commons.license.LicenseManager;
import com.garnolor.dqc.commons.license.LicenseOption;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.io.commons.IFileLoadStrategy;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.model.services.SoapVersion;
import com.garnolor.dqc.online.cfg.GenericHttpMethod;
import com.garnolor.dqc.online.cfg.GenericJmsMethod;
import com.garnolor.dqc.online.cfg.IServiceMethod;
import com.garnolor.dqc.online.cfg.SoapOverHttpMethod;
import com.garnolor.dqc.online.cfg.SoapOverJmsMethod;
import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.online.core.OnlineEngine;
import com.garnolor.dqc.online.core.OnlineRefreshHandler;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.core.service.IServiceApp;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.ServerRuntimeException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.health.spi.IHealthStatusProviderService;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessage;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessages;
import com.garnolor.dqc.server.interfaces.services.IOnlineMonitoringService;
import com.garnolor.dqc.server.interfaces.services.IRemoteVersionedFileSystemService;
import com.garnolor.dqc.server.interfaces.services.IServerOnlineService;
import com.garnolor.dqc.server.interfaces.to.GenericHttpServiceInfo;
import com.garnolor.dqc.server.interfaces.to.GenerigJmsServiceInfo;
import com.garnolor.dqc.server.interfaces.to.IServiceDetailInfo;
import com.garnolor.dqc.server.interfaces.to.PathVariableTO;
import com.garnolor.dqc.server.interfaces.to.ServiceRpcInfo;
import com.garnolor.dqc.server.interfaces.to.SoapOverHttpServiceInfo;
import com.garnolor.dqc.server.interfaces.to.SoapOverJmsServiceInfo;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;
import com.garnolor.dqc.server.services.refreshfs.IVersionedFileSystemService;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandleProvider;
import com.garnolor.dqc.web.IHttpDispatcher;
import com.garnolor.dqc.web.IListenerProxy;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.IWebRequestHandler;

import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The instance of the component defined by {@link OnlineServicesComponent}.
 *
 */
public class OnlineServicesComponentInstance extends BaseServerComponentInstance {

    /**
     * Path of the admin refresh page; start registers the handler here and stop removes it by the
     * same constant, so the two always match.
     */
    public static final String REFRESH_HANDLER_LOCATION = "/admin/refreshCfg";
    /**
     * Folders that getLoadConfigStrategy scans for ".online" files, taken from the component bean
     * once at construction.
     */
    private final OnlineServicesComponent.ConfigFolder[] serviceLookupFolders;
    private IServerConfig serverConfig;
    private File configFolder;
    private IListenerProxy listenerProxy;
    /**
     * Created once in the constructor and shared by the refresh page, the refresh listener and
     * both remote services, so they all see the same engine state.
     */
    private OnlineEngine onlineEngine;
    /**
     * Null when the registry had no versioned file system service; start and stop then skip the
     * refresh listener and the refresh page entirely.
     */
    private IVersionedFileSystemService vfsService;
    /**
     * Built in the constructor only when vfsService is non-null, and attached to it in start, so
     * it stays null exactly when vfsService is null.
     */
    private OnlineRefreshHandler refreshFsListener;

    public File getConfigFolderFile() {
        return configFolder;
    }


    public IServerConfig getServerConfig() {
        return serverConfig;
    }

    public IListenerProxy getListenerProxy() {
        return listenerProxy;
    }

    /**
     * Reads from the server config on each call rather than caching the variables.
     */
    public PathVariableTO[] getPathVariables() {
        return serverConfig.getPathVariables();
    }

    /**
     * Constructor. Checks the online license, creates the online engine and
     * registers it and the remote services to the naming container and the
     * service registry.
     *
     * @param serverConfig the server configuration
     * @param logger       the logger
     * @param configBean   the component bean
     *
     * @throws ConfigException if online is not licensed or the component cannot be configured
     */
    public OnlineServicesComponentInstance(IServerConfig serverConfig, ILogger logger, OnlineServicesComponent configBean) throws ConfigException {
        super(configBean, logger);
        this.serviceLookupFolders = configBean.getServiceLookupFolders();

        LicenseManager lManager = CoreLicenseManagerProvider.getDefaultInstance();
        EffectiveLicense lic = lManager.getEffectiveLicense();

        // A missing license is handled like one without the online option; either one aborts
        // before any engine or service is registered.
        if (lic == null || !lic.allowsOption(LicenseOption.OPTION_ONLINE)) {
            IMessageResources ress = PluginConfiguration.getInstance().getMessageResources();
            throw new ConfigException(ress.getMessage("online.license.onlineNotLicensed"));
        }

        this.serverConfig = serverConfig;

        try {
            // Resolves "." in the server file system, so configFolder is the folder that path maps
            // to there; a PathException becomes a ConfigException.
            this.configFolder = serverConfig.getFileSystem().getFile(".");
        } catch (PathException ex) {
            throw new ConfigException("Cannot find serviceLookupFolder '.'", ex);
        }

        ServiceRegistry registry = serverConfig.getServiceRegistry();

        // This instance is passed while listenerProxy, vfsService and refreshFsListener are still
        // unset, so anything the engine reads from it during construction sees them as null.
        onlineEngine = new OnlineEngine(this, getLogger());

        // Register the engine.
        serverConfig.getNamingContainer().registerService(IOnlineEngine.class, onlineEngine);
        // The engine is registered under the same interface both in the naming container and in
        // the service registry, so it can be looked up through either one.
        registry.registerService(IOnlineEngine.class, onlineEngine);

        // Get some basic services.
        // (1) Create the listener proxy to receive the HTTP requests.
        // (2) If versioned fs service is available register to updates.
        IHttpDispatcher httpDispatcher
                = registry.findService(IHttpDispatcher.class);
        // A missing dispatcher throws an unchecked RuntimeException, while the license and path
        // failures above throw ConfigException.
        if (httpDispatcher == null) {
            throw new RuntimeException(
                    "Cannot find the HttpDispatcher");
        }
        try {
            // The proxy is built for the listeners configured on the bean; a
            // ServerRuntimeException is rethrown as a ConfigException that keeps its message and
            // cause.
            listenerProxy = httpDispatcher.createListenerProxy(
                    configBean.getListeners());
        } catch (ServerRuntimeException ex) {
            throw new ConfigException(ex.getMessage(), ex);
        }

        vfsService = registry.findService(IVersionedFileSystemService.class);
        // The refresh listener is only created here; it is attached to the service in start, not
        // now.
        if (vfsService != null) {
            refreshFsListener = new OnlineRefreshHandler(onlineEngine);
        }
        IHealthStatusProviderService hsps
                = registry.findService(
                        IHealthStatusProviderService.class);

        // Both remote services wrap the same engine instance created above.
        serverConfig.getNamingContainer().registerService(IServerOnlineService.class, new ServerOnlineServiceImpl(onlineEngine));
        serverConfig.getNamingContainer()
                .registerService(IOnlineMonitoringService.class, new OnlineMonitoringService(onlineEngine));
    }

    /**
     * Starts the component
     */
    @Override
    public void start() throws Exception {
        // The choice of provider follows the vfsService decision made in the constructor; the
        // refresh listener and handler are added before the engine starts.
        IVfsHandleProvider fshProvider = null;

        if (vfsService == null) {
            // Without a versioned file system the engine reads from a fixed handle over the server
            // file system, and no refresh page is offered.
            fshProvider = new IVfsHandle.FixedFsHandleProvider(
                    serverConfig.getFileSystem());
        } else {
            fshProvider = vfsService;
            vfsService.addListener(refreshFsListener);
            RefreshFileSystemHandler handler
                    = new RefreshFileSystemHandler(REFRESH_HANDLER_LOCATION);
            listenerProxy.addHandler(handler.getLocation(), false, handler);
        }
        // startWithErrors is true here, so the engine starts even if some services fail; the
        // single-file subclass overrides it to return false.
        onlineEngine.start(fshProvider, startWithErrors());
    }

    /**
     * Stops the component.
     */
    @Override
    public void stop() throws Exception {
        // Mirrors start: the listener and the handler are removed only when they were added, then
        // the engine is stopped.
        if (vfsService != null) {
            vfsService.removeListener(refreshFsListener);
            listenerProxy.removeHandler(REFRESH_HANDLER_LOCATION);
        }
        onlineEngine.stop();
    }

    /**
     * If set to false the online service will start only if all configured
     * services will start. If set to true the online will start more or less
     * with no regard to the number of exceptions.
     *
     * @return true if the service should be started with some initialization
     * errors, false otherwise
     */
    protected boolean startWithErrors() {
        // Default used by start; subclasses override it to demand that every configured service
        // starts.
        return true;
    }

    /**
     * HTML admin page served at REFRESH_HANDLER_LOCATION. It is registered only when vfsService is
     * non-null, which is why its methods use vfsService without a null check.
     */
    private class RefreshFileSystemHandler
            implements IWebRequestHandler {

        private String location;

        public RefreshFileSystemHandler(String location) {
            this.location = location;
        }

        public String getLocation() {
            return location;
        }

        @Override
        public boolean handleRequest(IWebRequest request) throws Exception {
            StringWriter sw = new StringWriter();
            // Only a request whose "action" parameter equals "refresh" triggers a refresh; any
            // other request just renders the status page. The messages are logged twice: to the
            // component logger, and into sw as HTML lines.
            if ("refresh".equals(request.getParameter("action"))) {
                FileSystemMessages messages = new FileSystemMessages();
                vfsService.refreshFileSystem(request.getUserIdentity(), messages);

                IMessageResources res
                        = PluginConfiguration.getInstance().getMessageResources();
                messages.logMessages(getLogger(), res);
                sw.append("<p>");
                // StringWriterLogger turns each message into a "<br>LEVEL: text" line inside sw,
                // which is printed into the page later.
                messages.logMessages(new StringWriterLogger(sw), res);
                sw.append("</p>");
                // The raw messages are also shown in a read-only textarea, one per line, but only
                // if there is at least one message.
                if (messages.getMessages().size() > 0) {
                    sw.append("<p>");
                    sw.append(
                            "<textarea cols=\"80\" rows=\"10\" readonly=\"readonly\">");
                    for (FileSystemMessage msg : messages.getMessages()) {
                        sw.append(msg.toString()).append("\n");
                    }
                    sw.append("</textarea>");
                    sw.append("</p>");
                }
            }
            PrintStream ps
                    = new PrintStream(request.getOutputStream(), true, "UTF-8");
            ps.println("<html>");
            ps.println("<body>");
            ps.println(new Date());
            ps.println(sw.toString());
            displayServiceConfigFiles(ps);
            // The refresh form is shown only to users the versioned file system service allows to
            // refresh.
            if (vfsService.isAllowedRefreshFileSystem(request.getUserIdentity())) {
                displayRefreshForm(ps);
            }
            ps.println("</body>");
            ps.println("</html>");
            ps.close();
            return true;
        }

        /**
         * Prints a nested HTML list: each service app from the engine with its exception text if
         * any, then a sub-list of its services, each with its own exception text.
         */
        private void displayServiceConfigFiles(PrintStream ps) {
            ps.println("<p>");
            ps.println("Current service configuration files:");
            ps.println("<ul>");
            for (IServiceApp group : onlineEngine.listServiceApps()) {
                ps.println("<li>");
                ps.println(group.getName());
                if (group.getException() != null) {
                    ps.println(" - " + group.getException().toString());
                }
                ps.println("</li>");

                ps.println("<ul>");
                for (IOnlineService service : group.getServices()) {
                    ps.print("<li>");
                    ps.print(service.getName());
                    if (service.getException() != null) {
                        ps.print(" - " + service.getException().toString());
                    }
                    ps.println("</li>");
                }
                ps.println("</ul>");
            }
            ps.println("</ul></p>");
        }

        /**
         * The form posts back to this handler's own location with a hidden action=refresh field,
         * which is the value handleRequest checks.
         */
        private void displayRefreshForm(PrintStream ps) {
            ps.println("<p>");
            ps.println("<form method=\"POST\" action=\"" + location + "\">");
            ps.println(
                    "  <input type=\"submit\" name=\"a\" value=\"Refresh Services\"/>");
            ps.println("  <input type=\"hidden\" name=\"action\" value=\"refresh\"/>");
            ps.println("</form>");
            ps.println("</p>");
        }
    }

    /**
     * Logger adapter that appends into a StringWriter. Each call adds "<br>", the level, the
     * message and, if given, ": " plus the throwable's toString, so the messages render as HTML
     * lines.
     */
    private static class StringWriterLogger
            implements ILogger {

        private final StringWriter w;

        public StringWriterLogger(StringWriter w) {
            this.w = w;
        }

        @Override
        public ILogger createSubLogger(String name) {
            // Returns itself, so every sub-logger writes into the same buffer.
            return this;
        }

        @Override
        public void debug(String msg) {
            w.append("<br>DEBUG: ").append(msg).append('\n');
        }

        @Override
        public void debug(String msg, Throwable t) {
            w.append("<br>DEBUG: ").append(msg).append(": ")
                    .append(t.toString()).append('\n');
        }

        @Override
        public void fatal(String msg) {
            w.append("<br>FATAL: ").append(msg).append('\n');
        }

        @Override
        public void fatal(String msg, Throwable t) {
            w.append("<br>FATAL: ").append(msg).append(": ").append(t.toString())
                    .append('\n');
        }

        @Override
        public void info(String msg) {
            w.append("<br>INFO: ").append(msg).append('\n');
        }

        @Override
        public void info(String msg, Throwable t) {
            w.append("<br>INFO: ").append(msg).append(": ").append(t.toString())
                    .append('\n');
        }

        @Override
        public void warn(String msg) {
            w.append("<br>WARNING: ").append(msg).append('\n');
        }

        @Override
        public void warn(String msg, Throwable t) {
            w.append("<br>WARNING: ").append(msg).append(": ").append(t.toString())
                    .append('\n');
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public List<ILogger> getChildren() {
            return Collections.emptyList();
        }
    }

    /**
     * Remote IServerOnlineService registered in the constructor; it turns engine results into
     * transfer objects for console clients.
     */
    private class ServerOnlineServiceImpl
            implements IServerOnlineService {

        /**
         * Shadows the outer onlineEngine field; the constructor receives that same engine.
         */
        private IOnlineEngine onlineEngine;

        public ServerOnlineServiceImpl(IOnlineEngine onlineEngine) {
            this.onlineEngine = onlineEngine;
        }

        @Override
        public String[] listApplications() {
            // Keeps the engine's order of apps, one name per app.
            IServiceApp[] apps = onlineEngine.listServiceApps();
            String[] ret = new String[apps.length];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = apps[i].getName();
            }
            return ret;
        }

        @Override
        public ServiceRpcInfo[] listServices(String configFile) {
            // A null list from the engine becomes an empty array through wrapInfos.
            return wrapInfos(onlineEngine.listServices(configFile));
        }

        @Override
        public IRemoteVersionedFileSystemService.FileSystemRefreshStatus reloadServices() throws RemoteException {
            try {
                IRemoteVersionedFileSystemService.FileSystemRefreshStatus result
                        = new IRemoteVersionedFileSystemService.FileSystemRefreshStatus();
                // The status is the negation of messages.isFatal(), so non-fatal messages still
                // count as success. A ServiceCreationException becomes a RemoteException that
                // carries it as its cause, and ReloadServicesCommand logs that cause's message.
                FileSystemMessages messages = onlineEngine.reloadServices();
                result.setMessages(messages);
                result.setStatus(!messages.isFatal());
                return result;
            } catch (ServiceCreationException ex) {
                throw new RemoteException("Cannot reload services", ex);
            }
        }

        private ServiceRpcInfo[] wrapInfos(List<OnlineServiceInfo> inInfos) {
            if (inInfos == null) {
                return new ServiceRpcInfo[0];
            }
            // The array has the list's size and is filled in iteration order; each entry gets a
            // detail built from its service bean's method.
            ServiceRpcInfo[] out = new ServiceRpcInfo[inInfos.size()];
            int i = 0;
            for (OnlineServiceInfo si : inInfos) {
                ServiceRpcInfo info = new ServiceRpcInfo(si.getName(),
                                                         si.getServiceMethod());
                IServiceDetailInfo serviceDetail = createServiceDetail(si.getServiceBean().getMethod());
                info.setServiceDetail(serviceDetail);
                out[i++] = info;
            }
            return out;
        }

        /**
         * Maps each of the four known method types to its transfer object; any other type leaves
         * serviceInfo null, so that service gets a null detail. The WSDL URL is the location with
         * "?wsdl" appended, e.g. "/svc/orders" becomes "/svc/orders?wsdl".
         */
        private IServiceDetailInfo createServiceDetail(IServiceMethod method) {
            Object serviceInfo = null;
            if (method instanceof GenericHttpMethod) {
                String location = ((GenericHttpMethod)method).getLocation();
                serviceInfo = new GenericHttpServiceInfo(location);
            } else if (method instanceof SoapOverHttpMethod) {
                SoapVersion soapVersion = ((SoapOverHttpMethod)method).getSoapVersion();
                String soapAction = ((SoapOverHttpMethod)method).getSoapAction();
                String location = ((SoapOverHttpMethod)method).getLocation();
                String wsdlUrl = location + "?wsdl";
                serviceInfo = new SoapOverHttpServiceInfo(soapVersion, soapAction, location, wsdlUrl);
            } else if (method instanceof GenericJmsMethod) {
                String connectionFactory = ((GenericJmsMethod)method).getConnectionName();
                String requestDestination = ((GenericJmsMethod)method).getInputDestination();
                String responseDestination = ((GenericJmsMethod)method).getOutputDestination();
                serviceInfo = new GenerigJmsServiceInfo(connectionFactory, requestDestination,
                        responseDestination);
            } else if (method instanceof SoapOverJmsMethod) {
                SoapVersion soapVersion = ((SoapOverJmsMethod)method).getSoapVersion();
                String soapAction = ((SoapOverJmsMethod)method).getSoapAction();
                String connectionFactory = ((SoapOverJmsMethod)method).getConnectionName();
                String requestDestination = ((SoapOverJmsMethod)method).getInputDestination();
                String responseDestination = ((SoapOverJmsMethod)method).getOutputDestination();
                serviceInfo = new SoapOverJmsServiceInfo(soapVersion, soapAction, connectionFactory,
                        requestDestination, responseDestination);
            }
            // Casting null succeeds, so an unknown method type gives a null detail rather than an
            // exception.
            return (IServiceDetailInfo)serviceInfo;
        }
    }

    /**
     * Each call returns a new strategy that reads serviceLookupFolders when getFiles runs. Files
     * are returned folder by folder in configured order, and the same file found through two
     * folders appears twice.
     */
    public IFileLoadStrategy getLoadConfigStrategy() {
        return new IFileLoadStrategy() {
            @Override
            public File[] getFiles(IFileSystem fs) throws PathException {
                List<File> configFiles = new ArrayList<File>();
                for (OnlineServicesComponent.ConfigFolder lookupFolder : serviceLookupFolders) {
                    File folder = fs.getFile(lookupFolder.toString());
                    // A folder the file system cannot resolve fails the whole load with a
                    // PathException. A folder that resolves but does not exist is created and
                    // logged, and adds no files.
                    if (folder == null) {
                        throw new PathException(
                                "Cannot find serviceLookupFolder '" + lookupFolder + "'");
                    }
                    if (!folder.exists()) {
                        folder.mkdirs();
                        getLogger().info(
                                "serviceLookupFolder '" + lookupFolder + "' did not exist, new created");
                    }
                    // The suffix match ignores case: "Orders.ONLINE" is accepted, while
                    // "orders.online.bak" is not.
                    File[] files = folder.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return name.toLowerCase().endsWith(".online");
                        }
                    });
                    Collections.addAll(configFiles, files);
                }
                return configFiles.toArray(new File[configFiles.size()]);
            }
        };

    }
}
