/*
 * Runs the online services: it keeps a map of named service groups, fills it by reloading through
 * a service loader against a versioned file-system handle, and routes each call named
 * "group/service" to the matching service. start takes a handle, loads every group, then registers
 * a "config" file provider and the web console pages. stop stops and disposes each group, then
 * releases the sensor and metric groups, the handle and the thread pool. The three reload methods
 * share one pattern: a loader prepares a refresh participant for a handle, the participant
 * performs, and it is disposed afterwards, with dispose errors only logged.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.threads.RunnableSetsProviderByThreadPool;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.rpc.common.INamingContainer;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.online.OnlineServicesComponentInstance;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.console.ApplicationsPage;
import com.garnolor.dqc.online.console.PathVariablesPage;
import com.garnolor.dqc.online.console.RuntimeModelPoolsStatsPage;
import com.garnolor.dqc.online.console.SharedDataStatisticsPage;
import com.garnolor.dqc.online.core.service.IServiceApp;
import com.garnolor.dqc.online.core.service.ServiceGroup;
import com.garnolor.dqc.online.management.SimpleOnlineManagementConsoleService;
import com.garnolor.dqc.processor.filesystem.ConfigurationFileProvider;
import com.garnolor.dqc.processor.internal.runner.NodeStepWrapper;
import com.garnolor.dqc.processor.internal.runner.ProcessStepMessenger;
import com.garnolor.dqc.processor.internal.runner.RuntimeModelContainer;
import com.garnolor.dqc.server.health.spi.IHealthStatusProviderService;
import com.garnolor.dqc.server.health.spi.ISensorGroupProvider;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessages;
import com.garnolor.dqc.server.interfaces.services.ISimpleManagementConsole;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryService;
import com.garnolor.dqc.server.runtime.IPfpFileSourcesService;
import com.garnolor.dqc.server.services.refreshfs.IRefreshFileSystemParticipant;
import com.garnolor.dqc.server.services.refreshfs.IVersionedFileSystemService;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandleProvider;
import com.garnolor.dqc.web.AuthorizationException;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.console.IWebConsole;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hosts the online service groups (applications), keyed by group name, and routes each request to
 * a service addressed as "group/service". The group map is a ConcurrentHashMap, so lookups are safe
 * during reloads, and only the reload methods are synchronized.
 */
public class OnlineEngine implements IOnlineEngine, ConfigurationFileProvider.IConfigFileProvider {

    /**
     * Name passed to createSubGroup for the engine's health sensor group; the group id is the
     * class's simple name.
     */
    private static final String ONLINE_SERVICES_SENSOR_NAME = "$#sensor.onlineServices.name#$";

    private static final String ONLINE_SERVICES_METRIC_NAME = "$#metric.onlineServices.name#$";

    /**
     * Passed to the thread pool: 1L*60*1000 is 60000 ms, one minute; the L suffix makes the whole
     * product a long.
     */
    private static final long CHECK_OLD_THREADS_INTERVAL_MS = 1L*60*1000;
    /**
     * 10L*1000 is 10000 ms, ten seconds.
     */
    private static final long THREADS_CLEANOUT_INTERVAL_MS = 10L*1000;
    
    /**
     * Built at field initialisation, so it already exists when the constructor calls
     * createContext, which hands it to the shared context; stop disposes it last.
     */
    private final RunnableSetsProviderByThreadPool threadPool = new RunnableSetsProviderByThreadPool(THREADS_CLEANOUT_INTERVAL_MS, CHECK_OLD_THREADS_INTERVAL_MS);

    private final OnlineServicesComponentInstance onlineComponent;

    private final ILogger logger;

    private final OnlineServiceContext context;

    private final IMetricRegistryGroup engineMetric;

    private final ISensorGroupProvider engineSensor;

    private final IServiceLoader containerLoader;

    /**
     * Keyed by group name; addServiceGroup replaces any group already stored under the same name.
     */
    private Map<String, ServiceGroup> serviceGroups;

    /**
     * Set by start and replaced by updateFsh; the reload of the whole container prepares against
     * it, so start must run before reloadContainer or reloadServices.
     */
    private IVfsHandle fsh;
    
    /**
     * Becomes true only after every start step has succeeded, and false again in stop.
     */
    private boolean started;

    /**
     * Fields are assigned in dependency order: onlineComponent first, because createContext,
     * createSensor and createMetric read it, and context before the loader, which receives it.
     */
    public OnlineEngine(OnlineServicesComponentInstance onlineComponent, ILogger logger) {
        this.onlineComponent = onlineComponent;
        this.logger = logger;
        this.context = createContext();
        this.engineSensor = createSensor();
        this.engineMetric = createMetric();
        this.containerLoader = new ServiceContainerLoader(this, context);
        this.serviceGroups = new ConcurrentHashMap<String, ServiceGroup>();
        this.started = false;
    }

    /**
     * Reuses the object storage context from the service registry or registers a default one, so
     * later registry lookups return the same instance this engine uses.
     */
    private OnlineServiceContext createContext() {
        ServiceRegistry registry = onlineComponent.getServerConfig().getServiceRegistry();
        IObjectStorageContext osc = registry.findService(IObjectStorageContext.class);
        if (osc == null) {
            osc = new DefaultObjectStorageContext();
            registry.registerService(IObjectStorageContext.class, osc);
        }
        return new OnlineServiceContext(onlineComponent, osc, threadPool, logger);
    }

    /**
     * Expects the registry to hold an IHealthStatusProviderService; the lookup result is used
     * without a null check.
     */
    private ISensorGroupProvider createSensor() {
        String sensorId = getClass().getSimpleName();
        ServiceRegistry registry = onlineComponent.getServerConfig().getServiceRegistry();
        IHealthStatusProviderService service = registry.findService(IHealthStatusProviderService.class);
        return service.getRootSensorGroupProvider().createSubGroup(sensorId, ONLINE_SERVICES_SENSOR_NAME);
    }

    /**
     * Same pattern as createSensor, for metrics: a subgroup under the root metric group with the
     * class's simple name as id.
     */
    private IMetricRegistryGroup createMetric() {
        String sensorId = getClass().getSimpleName();
        ServiceRegistry registry = onlineComponent.getServerConfig().getServiceRegistry();
        IMetricRegistryService service = registry.findService(IMetricRegistryService.class);
        return service.getRootMetricRegistryGroup().createSubGroup(sensorId, ONLINE_SERVICES_METRIC_NAME);
    }

    /**
     * The handle is created first because reloadContainer prepares against it, and startWithErrors
     * becomes its ignoreErrors flag. If the reload throws, neither the config provider nor the
     * console pages are registered and started stays false, but fsh stays assigned.
     */
    public void start(IVfsHandleProvider fshProvider, boolean startWithErrors) throws ServiceCreationException {
        try {
            this.fsh = fshProvider.createFsHandle();
            reloadContainer(startWithErrors);
            registerConfigFileProvider();
            updateWebConsole();
            started = true;
        } catch (ServiceCreationException e) {
            throw e;
        }
    }

    public void stop() {
        // stop all services
        // iterate over a copy, since serviceGroups may be modified while the groups are stopped and disposed
        ArrayList<ServiceGroup> allServiceGroupsSnaphot = new ArrayList<ServiceGroup>(serviceGroups.values());
        for (ServiceGroup serviceGroup : allServiceGroupsSnaphot) {
            serviceGroup.stop();
            // dispose all services related resources
            serviceGroup.dispose(); 
        }
        // Emptied only after every group has been stopped and disposed.
        serviceGroups.clear();
        engineSensor.dispose();
        engineMetric.dispose();
        // Requires a prior start, since fsh is only assigned there or in updateFsh.
        fsh.dispose();
        started = false;
        // Disposed after the groups have stopped.
        threadPool.dispose();
    }
    
    /**
     * Registers under the name "config" a ConfigurationFileProvider that is given this engine as
     * its IConfigFileProvider.
     */
    private void registerConfigFileProvider() {
        ServiceRegistry registry = onlineComponent.getServerConfig().getServiceRegistry();
        IPfpFileSourcesService pfpFileSourcesService = registry.findService(IPfpFileSourcesService.class);
        pfpFileSourcesService.registerFileProvider("config", new ConfigurationFileProvider(this));
    }
    
    /**
     * Public and also called from start. When no web console is registered nothing happens.
     * Otherwise four pages are registered, each with a menu item whose link is the page name plus
     * "/", e.g. "applications/".
     */
    public void updateWebConsole() {
        ServiceRegistry registry = onlineComponent.getServerConfig().getServiceRegistry();
        IWebConsole webConsole = registry.findService(IWebConsole.class);
        if (webConsole != null) {
            webConsole.registerPageHandler("applications", new ApplicationsPage(onlineComponent.getServerConfig(), webConsole));
            webConsole.registerMenuItem("wc.menu.group.server", "wc.menu.applications", "applications/");
            webConsole.registerPageHandler("pathvariables", new PathVariablesPage(onlineComponent));
            webConsole.registerMenuItem("wc.menu.group.resources", "wc.menu.path_variables", "pathvariables/");
            IVersionedFileSystemService vfsService = registry.findService(IVersionedFileSystemService.class);
            webConsole.registerPageHandler("loaded_files", new SharedDataStatisticsPage(this, vfsService));
            webConsole.registerMenuItem("wc.menu.group.resources", "wc.menu.loaded_files", "loaded_files/");
            webConsole.registerPageHandler("modelPools", new RuntimeModelPoolsStatsPage(this, webConsole));
            webConsole.registerMenuItem("wc.menu.group.resources", "wc.menu.model_pools", "modelPools/");
        }
    }
    
    // 
    // Helper accessor methods
    //
    
    @Override
    public boolean isStarted() throws RemoteException {
        return started;
    }

    public IServiceLoader getServiceLoader() {
        return containerLoader;
    }

    public ISensorGroupProvider getSensorGroup() {
        return engineSensor;
    }

    public IMetricRegistryGroup getMetricGroup() {
        return engineMetric;
    }

    /**
     * A group with the same name replaces the earlier one.
     */
    public void addServiceGroup(ServiceGroup group) {
        serviceGroups.put(group.getName(), group);
    }

    /**
     * Removes by name, so it drops whichever group currently holds that name, even if it is a
     * different instance.
     */
    public void removeServiceGroup(ServiceGroup group) {
        serviceGroups.remove(group.getName());
    }

    /**
     * Returns a snapshot array of the groups, not a live view of the map.
     */
    ServiceGroup[] getServiceGroups() {
        return serviceGroups.values().toArray(new ServiceGroup[0]);
    }

    @Override
    public FileSystemMessages reloadServices() throws ServiceCreationException {
        // Reloads with errors ignored and always returns an empty messages object.
        reloadContainer(true);
        return new FileSystemMessages();
    }
    
    /**
     * Synchronized on the engine, as are reloadGroup and reloadService, so no two reloads overlap.
     * The participant is disposed in finally, so cleanup also happens when perform throws; an
     * exception from dispose is logged as a warning rather than thrown, so it cannot replace an
     * exception from perform.
     */
    public synchronized void reloadContainer(boolean ignoreErrors) throws ServiceCreationException {
        try {
            IRefreshFileSystemParticipant participant = containerLoader.prepare(fsh, ignoreErrors);
            try {
                participant.perform();
            } finally {
                try {
                    participant.dispose();
                } catch (Exception e) {
                    logger.warn("exception while disposing IRefreshFileSystemParticipant", e);
                }
            }
        } catch (ServiceCreationException e) {
            throw e;
        } 
    }
    
    @Override
    public synchronized void reloadGroup(IServiceApp serviceGroup, boolean ignoreErrors) throws ServiceCreationException {
        IServiceLoader groupLoader = serviceGroup.getServiceLoader();
        try {
            IVfsHandle groupFsh = serviceGroup.getFileSystemHandle();
            IRefreshFileSystemParticipant participant = groupLoader.prepare(groupFsh, ignoreErrors);
            try {
                participant.perform();
            } finally {
                try {
                    participant.dispose();
                } catch (Exception e) {
                    logger.warn("exception while disposing IRefreshFileSystemParticipant", e);
                }
            }
        } catch (ServiceCreationException e) {
            throw e;
        } 
    }


    @Override
    public synchronized void reloadService(IOnlineService onlineService, boolean ignoreErrors) throws ServiceCreationException {
        IServiceLoader serviceLoader = onlineService.getServiceLoader();
        try {
            IVfsHandle serviceFsh = onlineService.getFileSystemHandle();
            IRefreshFileSystemParticipant participant = serviceLoader.prepare(serviceFsh, ignoreErrors);
            try {
                participant.perform();
            } finally {
                try {
                    participant.dispose();
                } catch (Exception e) {
                    logger.warn("exception while disposing IRefreshFileSystemParticipant", e);
                }
            }
        } catch (ServiceCreationException e) {
            throw e;
        } 
    }


    /**
     * The engine's new handle is created from newFsh before the old one is disposed, so fsh never
     * refers to a disposed handle. The engine owns the handle it creates; newFsh stays with the
     * caller.
     */
    void updateFsh(IVfsHandle newFsh) {
        IVfsHandle oldFsh = fsh;
        this.fsh = newFsh.createNewHandle();
        oldFsh.dispose();
    }
    
    /**
     * Collects each service's runtime model pool keyed by its service bean, skipping services
     * without a bean or pool; if two services share a bean, the later one wins. The map is pushed
     * to the management console only when the console found in the naming container is the online
     * implementation.
     */
    void updateRuntimeModels() {
        Map<ServiceBean, RuntimeModelPool> runtimeModelPools = new HashMap<ServiceBean, RuntimeModelPool>();
        for (ServiceGroup serviceGroup : serviceGroups.values()) {
            for (IOnlineService onlineService : serviceGroup.getServices()) {
                if (onlineService.getServiceBean() != null && onlineService.getRuntimeModelPool() != null) {
                    runtimeModelPools.put(onlineService.getServiceBean(), onlineService.getRuntimeModelPool());
                }
            }
        }
        INamingContainer nc = onlineComponent.getServerConfig().getNamingContainer();
        ISimpleManagementConsole console = (ISimpleManagementConsole) nc.findService(ISimpleManagementConsole.class);
        if (console instanceof SimpleOnlineManagementConsoleService) {
            SimpleOnlineManagementConsoleService onlineConsole = (SimpleOnlineManagementConsoleService)console;
            onlineConsole.updateRuntimeModels(runtimeModelPools);
        }
    }

    //
    // IOnlineEngine interface
    //

    @Override
    public void executeService(String name, IRequest request, IResponse response) throws AuthorizationException, ServiceExecutionException {
        // An unknown name, or one without a slash, raises ClientSideException with the name in its
        // message.
        IOnlineService service = findService(name);
        if (service != null) {
            service.execute(request, response);
        } else {
            throw new ClientSideException("Service '" + name + "' not found.");
        }
    }
    
    /**
     * Splits at the first '/', e.g. "app/svc/x" gives group "app" and service "svc/x". A name
     * without '/' or an unknown group gives null. Services are scanned in order and the first one
     * whose name matches is returned.
     */
    private IOnlineService findService(String name) {
        int index = name.indexOf('/');
        if (index < 0) {
            return null;
        }
        String groupName = name.substring(0, index);
        String serviceName = name.substring(index + 1);
        ServiceGroup serviceGroup = serviceGroups.get(groupName);
        if (serviceGroup == null) {
            return null;
        }
        for (IOnlineService service : serviceGroup.getServices()) {
            if (serviceName.equals(service.getName())) {
                return service;
            }
        }
        return null;
    }

    @Override
    public IServiceApp[] listServiceApps() {
        // Snapshot array of the groups as IServiceApp.
        return serviceGroups.values().toArray(new IServiceApp[0]);
    }

    @Override
    public IServiceApp getServiceAppByName(String appName){
        return serviceGroups.get(appName);
    }

    /**
     * Copies the app's services into a new list; an unknown app gives an empty list, not null.
     */
    @Override
    public List<OnlineServiceInfo> listServices(String appName) {
        List<OnlineServiceInfo> infos = new ArrayList<OnlineServiceInfo>();
        IServiceApp app = serviceGroups.get(appName);
        if (app != null) {
            for (OnlineServiceInfo svc : app.listServices()) {
                infos.add(svc);
            }
        }

        return infos;

    }

    @Override
    public IModelRunner[] getModelRunners(String appName, String serviceName) {
        IServiceApp app = serviceGroups.get(appName);
        if (app != null) {
            for (OnlineServiceInfo svc : app.listServices()) {
                if (svc.getName().equals(serviceName)) {
                    return svc.getRunners();
                }
            }
        }
        
        return new IModelRunner[0];
    }

    @Override
    public String findListenerUrl(IWebRequest request) {
        return onlineComponent.getListenerProxy().findListenerUrl(request);
    }

    @Override
    public ProcessStepMessenger[] findStepInstances(IOnlineService service, String stepId, String[] componentPath) {
        RuntimeModelPool modelPool = service.getRuntimeModelPool();
        return modelPool != null ? modelPool.findStepInstances(stepId, componentPath) : null;
    }

    @Override
    public RuntimeModelContainer.RuntimeConnection[] findConnectionInstances(IOnlineService service, String connectionId, String[] componentPath) {
        RuntimeModelPool modelPool = service.getRuntimeModelPool();
        return modelPool != null ? modelPool.findConnectionInstances(connectionId, componentPath) : null;
    }

    @Override
    public ServicePoolStatistics.StepInstance[] getStepInstances(IProcessStep[] steps) {
        List<ServicePoolStatistics.StepInstance> stepInstances = new ArrayList<ServicePoolStatistics.StepInstance>();
        for (ServiceGroup serviceGroup : serviceGroups.values()) {
            for (IOnlineService onlineService : serviceGroup.getServices()) {
                RuntimeModelPool pool = onlineService.getRuntimeModelPool();
                if (pool != null) {
                    NodeStepWrapper[] nodeSteps = pool.findSteps(steps);
                    for (NodeStepWrapper nodeStep : nodeSteps) {
                        stepInstances.add(new ServicePoolStatistics.StepInstance(serviceGroup, onlineService, nodeStep));
                    }
                }
            }
        }
        return stepInstances.toArray(new ServicePoolStatistics.StepInstance[stepInstances.size()]);
    }

    /**
     * With no path, or an empty one, the service's configured config file is used. Otherwise the
     * path parts are joined with '/', e.g. {"sub", "a.xml"} gives "sub/a.xml", and the result must
     * stay inside the config folder. Only an existing regular file is returned; anything else
     * gives null.
     */
    public File getConfigurationFile(String appName, String serviceName, String[] path) {
        IServiceApp app = serviceGroups.get(appName);
        if (app != null) {
            for (OnlineServiceInfo svc : app.listServices()) {
                if (svc.getName().equals(serviceName) ){
                    String configFilePath;
                    boolean requestedPath = !(path == null || path.length == 0);
                    if(!requestedPath)
                        configFilePath = svc.getConfigFile();
                    else
                        configFilePath = StringUtil.join(path, '/');


                    File file = new File(svc.getConfigFolder(), configFilePath);
                    // The containment check applies only to a path the caller passed in, not to
                    // the configured file.
                    if (requestedPath && !isWithinFolder(new File(svc.getConfigFolder(), ""), file)) {
                        return null;
                    }
                    return file.isFile() ? file : null;
                }
            }
        }
        return null;
    }

    /**
     * Canonical paths resolve ".." segments, and the prefix always ends in a separator so
     * "/srv/cfg" does not match "/srv/cfg2/a". Example: folder "/srv/cfg" and file "/srv/cfg/../x"
     * give "/srv/x", which does not start with "/srv/cfg/", so false. The folder itself also fails
     * the test. An IOException while resolving gives false.
     */
    private static boolean isWithinFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Delegates to the service bean of the first service with a matching name; an unknown app or
     * service gives null.
     */
    public File getComponentFile(String appName, String service, String[] path) {
        IServiceApp app = serviceGroups.get(appName);
        if(app != null){
            for(OnlineServiceInfo svc : app.listServices()) {
                if (svc.getName().equals(service)) {
                    return svc.getServiceBean().getComponentFile(path);
                }
            }
        }

        return null;
    }

    @Override
    public ServicePoolStatistics.ServiceRuntimeModelPoolStatistics[] getModelPoolStatistics() {
        List<ServicePoolStatistics.ServiceRuntimeModelPoolStatistics> stats = new ArrayList<ServicePoolStatistics.ServiceRuntimeModelPoolStatistics>();
        for (ServiceGroup serviceGroup : serviceGroups.values()) {
            for (IOnlineService onlineService : serviceGroup.getServices()) {
                if (onlineService.getServiceBean() != null && onlineService.getRuntimeModelPool() != null) {
                    stats.add(new ServicePoolStatistics.ServiceRuntimeModelPoolStatistics(onlineService));
                }
            }
        }
        return stats.toArray(new ServicePoolStatistics.ServiceRuntimeModelPoolStatistics[stats.size()]);
    }

    @Override
    public ServicePoolStatistics.ServiceSharedDataStatistics[] getSharedDataStatistics() {
        List<ServicePoolStatistics.ServiceSharedDataStatistics> stats = new ArrayList<ServicePoolStatistics.ServiceSharedDataStatistics>();
        for (ServiceGroup serviceGroup : serviceGroups.values()) {
            for (IOnlineService onlineService : serviceGroup.getServices()) {
                if (onlineService.getServiceBean() != null && onlineService.getRuntimeModelPool() != null) {
                    stats.add(new ServicePoolStatistics.ServiceSharedDataStatistics(onlineService));
                }
            }
        }
        return stats.toArray(new ServicePoolStatistics.ServiceSharedDataStatistics[stats.size()]);
    }
    
}
