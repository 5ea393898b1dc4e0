/*
 * Boots and tears down a server process from a runtime configuration. Startup fills the
 * configuration's service registry in a fixed order: logging, health, metrics and database
 * support, then an optional switch to a file-based logging definition, then contributed supports
 * and authentication. It then validates the configuration, initializes and starts components in
 * capability order, and opens a network node that serves an RPC protocol and a file protocol. The
 * fields keep what shutdown needs later: the node, the started components, the database support
 * and the logger. Shutdown walks back through those pieces, stops components in reverse start
 * order and ends with status STOPPED even when a step throws. Memory and database metrics are
 * registered as live providers that are read on each query.
 */
package com.garnolor.dqc.server.runtime;

import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.jmx.JmxThreadDump;
import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.appenders.ILogWriter;
import com.garnolor.dqc.commons.logging.config.LoggingConfigImpl;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.resourcepool.IResourcesPool;
import com.garnolor.dqc.commons.sql.DatabaseDriverConfiguration;
import com.garnolor.dqc.commons.sql.DynamicDatabaseSupport;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.IDatabasePoolStatisticsProvider;
import com.garnolor.dqc.commons.sql.PoolingDataSourceConfiguration;
import com.garnolor.dqc.commons.sql.monitoring.DataSourceStatistics;
import com.garnolor.dqc.commons.sql.monitoring.IDatabaseMonitoring;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.sql.util.PoolingDataSource;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.auth.server.IServerAuthenticationMethod;
import com.garnolor.dqc.communication.auth.server.IServerAuthenticator;
import com.garnolor.dqc.communication.auth.server.ServerAuthenticator;
import com.garnolor.dqc.communication.auth.server.ServerConfigException;
import com.garnolor.dqc.communication.auth.server.TrustIdentity;
import com.garnolor.dqc.communication.auth.server.TrustServerMethod;
import com.garnolor.dqc.communication.logging.CommunicationLoggerAdapter;
import com.garnolor.dqc.communication.pfp.server.IFileProvider;
import com.garnolor.dqc.communication.pfp.server.PfpServerProtocol;
import com.garnolor.dqc.communication.rpc.common.CommunicationNodeState;
import com.garnolor.dqc.communication.rpc.protocol.RpcServerProtocol;
import com.garnolor.dqc.communication.server.IServerNode;
import com.garnolor.dqc.communication.server.IServerProtocol;
import com.garnolor.dqc.communication.server.ServerNodeImpl;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.environment.contribution.IModifiableContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelValidateContext;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.config.DatabasePoolInfo;
import com.garnolor.dqc.model.internal.modelimpl.config.IDatabasePoolInfo;
import com.garnolor.dqc.model.internal.modelimpl.config.MonitoringDatabaseSupport;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.FileServerConfigImpl;
import com.garnolor.dqc.server.config.IServerComponent;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.config.IServerConfigListener;
import com.garnolor.dqc.server.config.ServerConfigImpl;
import com.garnolor.dqc.server.filesystem.ServerFileProvider;
import com.garnolor.dqc.server.health.IHealthStatusService;
import com.garnolor.dqc.server.health.spi.IHealthStatusProviderService;
import com.garnolor.dqc.server.interfaces.services.INodeInfoService;
import com.garnolor.dqc.server.interfaces.services.ServerStatus;
import com.garnolor.dqc.server.interfaces.to.ConnectionProperties;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationPropertyEncryptedTO;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationPropertyTO;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.DatabaseDriverConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.NodeType;
import com.garnolor.dqc.server.internal.health.HealthStatusService;
import com.garnolor.dqc.server.internal.metrics.MetricGroupImpl;
import com.garnolor.dqc.server.internal.metrics.MetricServiceImpl;
import com.garnolor.dqc.server.logging.ILoggingEngine;
import com.garnolor.dqc.server.logging.LoggingEngine;
import com.garnolor.dqc.server.metrics.IMetricGroup;
import com.garnolor.dqc.server.metrics.IMetricService;
import com.garnolor.dqc.server.metrics.IMetricValueProvider;
import com.garnolor.dqc.server.metrics.MetricUnit;
import com.garnolor.dqc.server.metrics.spi.IMetricDefinition;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryService;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

public class ServerRuntimeImpl implements IServerRuntime {

	/**
	 * Moves from UNKNOWN to STARTING to RUNNING on a successful start. shutdownServer sets
	 * STOPPING and then STOPPED in a finally block, and that includes the call made from a failed
	 * start.
	 */
	private ServerStatus serverStatus = ServerStatus.UNKNOWN;
	/**
	 * Assigned at the very beginning of startServer and null before that, so most methods here
	 * expect startServer to have run.
	 */
	private ServerConfigImpl serverConfig = null;
	/**
	 * Stays null until late in a successful start's try block. For that reason getServerState,
	 * getServerPort and shutdownServer all check it for null, and its monitor guards both stop and
	 * state reads.
	 */
	private IServerNode server = null;
    /**
     * Replaced once startup switches to the configured logging definition. initDatabaseSupport and
     * component init read this field, so it has to be assigned before either of them runs.
     */
    private ILogger logger;
    /**
     * A component is added only after its start() returns normally, and entries stay in start
     * order. This lets stopComponents stop exactly those components, newest first.
     */
    private final List<IServerComponentInstance> startedComponents = new ArrayList<IServerComponentInstance>();
    private ListenerCollection<IServerRuntimeListener> serverRuntimeListeners = new ListenerCollection<>(IServerRuntimeListener.class);
    /**
     * Holds the monitoring wrapper returned by initDatabaseSupport, not the inner dynamic support;
     * shutdownServer disposes it.
     */
    private IDatabaseSupport dbSupport;
	
	
	public ServerRuntimeImpl() {

	}

	@Override
	public IServerConfig getServerConfig() {
		return serverConfig;
	}

	@Override
	public void startServer(File configFile) throws Exception {
		// The configuration file is read as UTF-8 unless the two-argument overload is used.
		startServer(configFile, "utf-8");
	}

	public void startServer(File configFile, String configEncoding) throws Exception {
	    // A fresh logging engine supplies the initial logger. That logger stays in use until the
	    // runtime configuration names its own logging definition.
	    ILoggingEngine loggingEngine = new LoggingEngine();
	    ILogger logger = loggingEngine.getLoggerStructure();
        // The configuration file's parent directory becomes the base from which the named logging
        // definition is later loaded.
        startServer(new FileServerConfigImpl(configFile, this, logger), loggingEngine, logger, configFile.getAbsoluteFile().getParentFile());
	}


	public void startServer(ServerConfigImpl serverConfig, ILoggingEngine loggingEngine, ILogger logger, File parentDirectory) throws Exception {
	    // Both fields are set before anything else. initDatabaseSupport reads the logger field,
	    // and it reads serverConfig through its suppliers and its config listener.
	    this.logger = logger;
		this.serverConfig = serverConfig;

        ServiceRegistry serviceRegistry = serverConfig.getServiceRegistry();
        serviceRegistry.registerService(ILoggingEngine.class, loggingEngine);

        // health
        HealthStatusService hss = new HealthStatusService(logger);
        serviceRegistry.registerService(IHealthStatusService.class, hss);
        serviceRegistry.registerService(IHealthStatusProviderService.class, hss);

        // metrics
        MetricServiceImpl rms = new MetricServiceImpl();
        serviceRegistry.registerService(IMetricService.class, rms);
        serviceRegistry.registerService(IMetricRegistryService.class, rms);
        addMemoryMetrics(rms.getRootMetricRegistryGroup());

        dbSupport = initDatabaseSupport(serviceRegistry);

        // switching the logger to use the logging configuration named in the runtime configuration
        String loggingConfig = StringUtil.trimToNull(serverConfig.getLoggingConfig());
        if (loggingConfig != null) {
            File runtimeLogFile = serverConfig.getFileSystem().getFile(loggingConfig);
            if (runtimeLogFile.exists() && runtimeLogFile.canRead() && runtimeLogFile.isFile()){
                logger.info("Switching initial logger to RuntimeConfiguration's logging definition");

                File logDefinition = FilesystemUtils.combineFileNames(parentDirectory, loggingConfig);

                LoggingConfigImpl loggingConfigImpl = new LoggingConfigImpl(logDefinition, serverConfig.getServiceRegistry());
                // The log writer is built with the database support, which is why database support
                // is set up earlier in this method.
                ILogWriter writer = loggingConfigImpl.createLogWriter(dbSupport);
                loggingEngine.setLoggingProvider(writer);
                // Refreshes the field so that code reading this.logger from here on goes through
                // the new writer.
                this.logger = loggingEngine.getLoggerStructure();
            }
            else{
                throw new IllegalStateException("Invalid logging configuration '" + loggingConfig + "'in the RuntimeConfiguration file");
            }

        }

        // A failure to register JMX beans is logged and does not stop startup.
        registerJmxBeans();

		// The same registry is registered under both the modifiable and the read-only interface.
		// Components can then add to it while other code reads it.
		IModifiableContributedSupportRegistry contributedSupport = serverConfig.createContributedSupportRegistry();
        serviceRegistry.registerService(IModifiableContributedSupportRegistry.class, contributedSupport);
        serviceRegistry.registerService(IContributedSupportRegistry.class, contributedSupport);

        // Registered before components start, so components can add authentication methods to it;
        // the method list is checked after startComponents.
        ServerAuthenticator authenticator = new ServerAuthenticator();
        serviceRegistry.registerService(IServerAuthenticator.class, authenticator);

        try
        {
            // Everything from here on runs inside the try, so any failure triggers
            // shutdownServer(0) and then rethrows the original exception.
            serverStatus = ServerStatus.STARTING;

            // pfp file provider
            IFileProvider serverFileProvider = new ServerFileProvider(serverConfig.getFileSystem());
            PfpFileSourcesServiceImpl pfpFileSourcesService = new PfpFileSourcesServiceImpl(serverFileProvider);
            serviceRegistry.registerService(IPfpFileSourcesService.class, pfpFileSourcesService);
            IFileProvider fileProvider = pfpFileSourcesService.getFileProvider();

            // Both protocols are passed to a single node, which serves them on the configured
            // port.
            IServerProtocol[] proto = new IServerProtocol[] {
                    new RpcServerProtocol(serverConfig.getNamingContainer()),
                    new PfpServerProtocol(fileProvider)
            };

            IAdapterSupport adapterSupport = new DefaultAdapterSupport();
            IFileSystem fileSystem = serverConfig.getFileSystem();
            // The model context is built over the configuration's file system, the database
            // support and the contributed supports. It is used only to validate the configuration.
            IModelContext modelContext = new DefaultModelContext(fileSystem, dbSupport, adapterSupport, contributedSupport, new DefaultLaunchSupport(LaunchType.LOCAL, true));
            IModelValidateContext modelValidateContext = new DefaultModelValidateContext(modelContext);
            ModelMessages messages =  serverConfig.validate(modelValidateContext);
            PluginConfiguration pc = PluginConfiguration.getInstance();
            IMessageResources res = pc.getMessageResources();
            // printMessages logs the validation messages. A true result aborts startup with
            // ServerConfigException before any component is initialized.
            if (messages.printMessages(res, logger))
                throw new ServerConfigException("Server configuration is not valid");

            // Every component passes the capability check and is initialized before any of them is
            // started.
            initComponents();
            startComponents();

            IServerAuthenticationMethod[] methods = authenticator.getMethods();
            // When no component has registered an authentication method, a trust method with the
            // identity "nobody" is added, so the node always has at least one method.
            if (methods==null || methods.length==0) {
                TrustServerMethod trustMethod = new TrustServerMethod();
                trustMethod.setIdentity(new TrustIdentity("nobody"));
                authenticator.addMethod(trustMethod);
            }

            // node info service
            serverConfig.getNamingContainer().registerService(INodeInfoService.class, new INodeInfoService() {
                @Override
                public ConnectionProperties getConnectionProperties() throws RemoteException {
                    ConnectionProperties connectionProperties = new ConnectionProperties();
                    connectionProperties.setNodeType(NodeType.SERVER);
                    connectionProperties.setPort(serverConfig.getServerPort());
                    connectionProperties.setServerName(getHostName());
                    return connectionProperties;
                }

                // Falls back to "unknown" when the local host name cannot be resolved.
                private String getHostName() {
                    try {
                        return InetAddress.getLocalHost().getHostName();
                    } catch (UnknownHostException e) {
                        // ignore exception
                    }
                    return "unknown";
                }
            });


            // create and start a server
            server = new ServerNodeImpl(serverConfig.getServerPort(), authenticator, new CommunicationLoggerAdapter(logger), proto);
            server.start();

            // Listeners are notified through the collection's proxy, and only after the node has
            // started.
            serverRuntimeListeners.getProxy().afterServerStart();

            logger.info("Server startup complete.");
            serverStatus = ServerStatus.RUNNING;
            // The health JMX bean is registered only once status is RUNNING.
            hss.registerJmxBean();
        } catch (Exception e) {
            // Only the message is logged before cleanup. shutdownServer copes with a partial
            // start: it checks the node for null and catches errors from listeners, the health
            // service and each component.
            logger.fatal(e.getMessage());
            shutdownServer(0);
            throw e;
        }


		
	}
	
	
	/**
	 * Failures are logged as fatal but swallowed, so a JMX problem never interrupts startup.
	 */
	private void registerJmxBeans() {
        try {
            JmxThreadDump.registerJmxBean();
        } catch (Exception e) {
            logger.fatal("Cannot register JMX bean", e);
        }
    }
	
	/**
	 * Like registration, failures are logged and swallowed, so shutdown goes on to the health
	 * service and the components.
	 */
	private void unregisterJmxBeans() {
        try {
            JmxThreadDump.unregisterJmxBean();
        } catch (Exception e) {
            logger.fatal("Cannot unregister JMX bean", e);
        }
    }

	
	/**
	 * Creates memory/heap and memory/non_heap subgroups with three metrics each, all read live
	 * from the platform memory bean on every query. "total" reports the maximum, which the JVM
	 * gives as -1 when it is undefined, and "allocated" reports committed memory.
	 */
	private void addMemoryMetrics(IMetricRegistryGroup serverGroup) {
	    IMetricRegistryGroup memoryGroup = serverGroup.createSubGroup("memory", "memory");
	    IMetricRegistryGroup heapGroup = memoryGroup.createSubGroup("heap", "heap");
	    IMetricRegistryGroup nonHeapGroup = memoryGroup.createSubGroup("non_heap", "non_heap");
	    
	    final MemoryMXBean memBean = ManagementFactory.getMemoryMXBean();
	    heapGroup.createStatusMetric("used", "used", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return memBean.getHeapMemoryUsage().getUsed();
            }
        }, MetricUnit.VALUE);
	    heapGroup.createStatusMetric("total", "total", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return memBean.getHeapMemoryUsage().getMax();
            }
        }, MetricUnit.VALUE);
	    heapGroup.createStatusMetric("allocated", "allocated", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return memBean.getHeapMemoryUsage().getCommitted();
            }
        }, MetricUnit.VALUE);
	    nonHeapGroup.createStatusMetric("used", "used", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return memBean.getNonHeapMemoryUsage().getUsed();
            }
        }, MetricUnit.VALUE);
	    nonHeapGroup.createStatusMetric("total", "total", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return memBean.getNonHeapMemoryUsage().getMax();
            }
        }, MetricUnit.VALUE);
        nonHeapGroup.createStatusMetric("allocated", "allocated", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return memBean.getNonHeapMemoryUsage().getCommitted();
            }
        }, MetricUnit.VALUE);
	}


	/**
	 * Wraps the dynamic database support in a monitoring layer and registers that wrapper under
	 * IDatabaseSupport and IDatabaseMonitoring, so the rest of the server goes through it. The
	 * pool-info service, in contrast, is built on the inner support, and only when that support
	 * exposes pool statistics.
	 */
	private IDatabaseSupport initDatabaseSupport(ServiceRegistry serviceRegistry) {
        IDatabaseSupport dbSupport = initDynamicDatabaseSupport(serviceRegistry);
        final MonitoringDatabaseSupport monitoringDatabaseSupport = new MonitoringDatabaseSupport(dbSupport, logger);
	    serviceRegistry.registerService(IDatabaseSupport.class, monitoringDatabaseSupport);
        serviceRegistry.registerService(IDatabaseMonitoring.class, monitoringDatabaseSupport);
        if( dbSupport instanceof IDatabasePoolStatisticsProvider )
            serviceRegistry.registerService( IDatabasePoolInfo.class, new DatabasePoolInfo((IDatabasePoolStatisticsProvider)dbSupport));

        // Relies on the metric service that startServer registered just before this call.
        final IMetricRegistryService metricService = serviceRegistry.findService(IMetricRegistryService.class);

        // Metrics are built once now and rebuilt each time the monitoring support notifies its
        // listeners.
        refreshDatabaseMetrics(metricService, monitoringDatabaseSupport);
        monitoringDatabaseSupport.addListener(() -> refreshDatabaseMetrics(metricService, monitoringDatabaseSupport));

        // A configuration change refreshes the monitoring support, which in turn can trigger the
        // metric rebuild above. The backup callback does nothing here.
        serverConfig.addServerConfigListener(new IServerConfigListener() {
            @Override
            public void serverConfigChanged() throws RemoteException {
                monitoringDatabaseSupport.refresh();
            }

            @Override
            public void doBackup(File backupDir) throws RemoteException {}
        });

        // SQL monitoring and its JMX bean are switched on only by the static MONITOR_SQL flag.
        if (MonitoringDatabaseSupport.MONITOR_SQL) {
            monitoringDatabaseSupport.startMonitoring();
            monitoringDatabaseSupport.registerJmxBean();
        }
        return monitoringDatabaseSupport;
    }

    /**
     * Both suppliers read serverConfig each time they are called. The database support therefore
     * sees the drivers and data sources current at that moment, not a copy taken here.
     */
    private IDatabaseSupport initDynamicDatabaseSupport(ServiceRegistry serviceRegistry) {
        Supplier<Collection<DatabaseDriverConfiguration>> driverConfSupp = () ->
            makeCollection(serverConfig.getDatabaseDrivers(), ServerRuntimeImpl::toDatabaseDriverConfiguration);
        Supplier<Collection<PoolingDataSourceConfiguration>> sourceConfSupp = () ->
            makeCollection(serverConfig.getDataSources(), ServerRuntimeImpl::toPoolingDataSourceConfiguration);

        return new DynamicDatabaseSupport(driverConfSupp, sourceConfSupp, logger);
    }

    /**
     * Maps each element in order into a new list sized to the array; the array must not be null.
     * For example, two driver TOs give a two-element list of driver configurations.
     */
    private static <T,U> Collection<U> makeCollection(T[] arr, Function<T,U> map) {
        Collection<U> out = new ArrayList<>(arr.length);
        for (T item : arr) {
            out.add(map.apply(item));
        }
        return out;
    }

    /**
     * Copies the driver name, class name and class path unchanged.
     */
    private static DatabaseDriverConfiguration toDatabaseDriverConfiguration(DatabaseDriverConfigurationTO to) {
        return new DatabaseDriverConfiguration(to.getDriverName(),
                                               to.getDriverClassName(),
                                               to.getClassPath());
    }

    /**
     * Plain properties and encrypted properties go into separate maps keyed by name. A null array
     * yields an empty map, and for duplicate names the later entry wins. Encrypted values are
     * passed on as stored, with no decoding here.
     */
    private static PoolingDataSourceConfiguration toPoolingDataSourceConfiguration(DataSourceConfigurationTO cfg) {
        Map<String,String> props = new HashMap<>();
        DataSourceConfigurationPropertyTO[] dsp = cfg.getConfigurationProperties();
        if (dsp != null) {
            for (DataSourceConfigurationPropertyTO prop : dsp) {
                props.put(prop.getName(), prop.getValue());
            }
        }

        Map<String,String> secretProps = new HashMap<>();
        DataSourceConfigurationPropertyEncryptedTO[] dspe = cfg.getConfigurationPropertiesEncrypted();
        if (dspe != null) {
            for (DataSourceConfigurationPropertyEncryptedTO prop : dspe) {
                secretProps.put(prop.getName(), prop.getValue());
            }
        }

        return new PoolingDataSourceConfiguration(cfg.getName(),
                                                  cfg.getDriverClass(),
                                                  cfg.getDriverName(),
                                                  cfg.getUrl(),
                                                  cfg.getUser(),
                                                  cfg.getPassword(),
                                                  props,
                                                  secretProps,
                                                  cfg.getMinSize(),
                                                  cfg.getMaxAge(),
                                                  cfg.getMaxIdleSize(),
                                                  cfg.getValidationQuery());
    }

	/**
	 * Rebuilds the "database" subtree from scratch. It creates one group per registered data
	 * source name, each with "pool" and "sql" subgroups, and then an "all" group with totals.
	 */
	@SuppressWarnings("null")
	private void refreshDatabaseMetrics(IMetricRegistryService metricService, IDatabaseSupport databaseSupport) {
        IMetricRegistryGroup root = metricService.getRootMetricRegistryGroup();
        IMetricGroup dbm = root.getSubGroup("database");
        // An existing group can only be removed through MetricGroupImpl. With any other root
        // implementation the method returns early and the old group stays as it was.
        if (dbm != null) {
            if( !(root instanceof MetricGroupImpl) )
                return;
            ((MetricGroupImpl)root).removeSubGroup("database");
        }
        IMetricRegistryGroup databaseMetrics = root.createSubGroup("database", "database");   
        
        
        // The set of names is fixed at rebuild time, so a data source added later gets its own
        // group only after the next refresh.
        Collection<String> names = Arrays.asList(databaseSupport.getRegisteredDataSourceNames());

        for(String dsn : names) {
            final IDataSource ds = databaseSupport.getDataSourceByName(dsn);

            IMetricRegistryGroup dsg = databaseMetrics.createSubGroup(dsn, dsn);
            IMetricRegistryGroup poolGroup = dsg.createSubGroup("pool", "pool");
            IMetricRegistryGroup sqlGroup = dsg.createSubGroup("sql", "sql");
            // Either adapter may be null. Without a pool, the "pool" group stays empty, and
            // createLocalSqlMetrics skips whatever it lacks.
            final PoolingDataSource pds = ds.getAdapter(PoolingDataSource.class);
            final DataSourceStatistics dss = ds.getAdapter(DataSourceStatistics.class);
            
            if (pds != null)
                createDbPoolMetrics(poolGroup, pds);
            
            createLocalSqlMetrics(sqlGroup, pds, dss);
        }
        
        IMetricRegistryGroup allDbGroup = databaseMetrics.createSubGroup("all", "all");
        createGlobalSqlMetrics(allDbGroup, databaseSupport);

    }
	
    /**
     * Adds up to three live metrics: open connections when a pool exists, and active and executing
     * command counts when statistics exist.
     */
    private void createLocalSqlMetrics(IMetricRegistryGroup sqlGroup, final PoolingDataSource pds,
                                        final DataSourceStatistics dss)
    {
        if (pds != null)
            sqlGroup.createStatusMetric("openConnections", "openConnections", new IMetricValueProvider() {
                @Override
                public double getValue() {
                    return pds.getPool().getRunningSize();
                }
            }, MetricUnit.VALUE);
        
        if (dss != null)
        {
            sqlGroup.createStatusMetric("openCommands", "openCommands", new IMetricValueProvider() {
                @Override
                public double getValue() {
                    return dss.getActiveCommands().length;
                }
            }, MetricUnit.VALUE);
            sqlGroup.createStatusMetric("runningCommands", "runningCommands", new IMetricValueProvider() {
                @Override
                public double getValue() {
                    return dss.getExecutingCommands();
                }
            }, MetricUnit.VALUE);
        }

    }
	
    /**
     * Unlike the per-source metrics, these totals loop over the registered data sources on every
     * read, so they need no rebuild to include new sources. Sources without the adapter add
     * nothing; for example, pools running 3 and 5 connections report 8.
     */
    private void createGlobalSqlMetrics(IMetricRegistryGroup allDbGroup, final IDatabaseSupport monitoringDatabaseSupport)
    {
    
        allDbGroup.createStatusMetric("openConnections", "openConnections", new IMetricValueProvider() {
            @Override
            public double getValue() {
                int count = 0;
                 
                for( IDataSource ds : monitoringDatabaseSupport.getRegisteredDataSources())
                {
                    PoolingDataSource pds = ds.getAdapter(PoolingDataSource.class);
                    if (pds != null)
                      count += pds.getPool().getRunningSize();
                }
                
                return count;
            }
        }, MetricUnit.VALUE);
        
        allDbGroup.createStatusMetric("openCommands", "openCommands", new IMetricValueProvider() {
            @Override
            public double getValue() {
                int count = 0;
                 
                for( IDataSource ds : monitoringDatabaseSupport.getRegisteredDataSources())
                {
                    DataSourceStatistics dss = ds.getAdapter(DataSourceStatistics.class);
                    if (dss != null)
                        count += dss.getActiveCommands().length;
                }
                
                return count;
            }
        }, MetricUnit.VALUE);
        
        allDbGroup.createStatusMetric("runningCommands", "runningCommands", new IMetricValueProvider() {
            @Override
            public double getValue() {
                int count = 0;
                 
                for( IDataSource ds : monitoringDatabaseSupport.getRegisteredDataSources())
                {
                    DataSourceStatistics dss = ds.getAdapter(DataSourceStatistics.class);
                    if (dss != null)
                        count += dss.getExecutingCommands();
                }
                
                return count;
            }
        }, MetricUnit.VALUE);
        
    }

    /**
     * Creates plain metrics for the pool of param {@code pds}.
     * @param poolGroup Metric group for created metrics.
     * @param pds {@link PoolingDataSource} to make metrics for.
     */
    private void createDbPoolMetrics(IMetricRegistryGroup poolGroup, PoolingDataSource pds) {
        // The three status metrics report current pool sizes. The additive metrics report counters
        // and times taken from the pool's statistics object, which is fetched again on every read.
        IResourcesPool<?> pool = pds.getPool();

        poolGroup.createStatusMetric("currentPoolSize", "currentPoolSize", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return pool.getSize();
            }
        }, MetricUnit.VALUE);
        poolGroup.createStatusMetric("currentRunning", "currentRunning", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return pool.getRunningSize();
            }
        }, MetricUnit.VALUE);
        poolGroup.createStatusMetric("currentWaiting", "currentWaiting", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return pool.getWaitingSize();
            }
        }, MetricUnit.VALUE);
        poolGroup.createAdditiveMetric("createdConnections", "createdConnections", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return pool.getStatistics().getCreated();
            }
        }, MetricUnit.VALUE);
        poolGroup.createAdditiveMetric("disposedConnections", "disposedConnections", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return pool.getStatistics().getDisposed();
            }
        }, MetricUnit.VALUE);
        // The definition is kept because the derived rate metrics below are built on it.
        IMetricDefinition providedConns = poolGroup.createAdditiveMetric("providedConnections", "Provided Connections", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return pool.getStatistics().getProvided();
            }
        }, MetricUnit.VALUE);
        poolGroup.createAdditiveMetric("returnedConnections", "returnedConnections", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return pool.getStatistics().getReturned();
            }
        }, MetricUnit.VALUE);
        poolGroup.createAdditiveMetric("totalCreateTime", "Total Creation Time", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return pool.getStatistics().getTotalTimeCreated();
            }
        }, MetricUnit.TIME);
        // Kept, like providedConns, as the input for the usage-time rate.
        IMetricDefinition usageTime = poolGroup.createAdditiveMetric("totalUsageTime", "Total Usage Time", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return pool.getStatistics().getTotalTimeUsed();
            }
        }, MetricUnit.TIME);
        poolGroup.createAdditiveMetric("totalWaitingTime", "totalWaitingTime", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return pool.getStatistics().getTotalTimeWaiting();
            }
        }, MetricUnit.TIME);
        poolGroup.createAdditiveMetric("cumulativeWaitingCount", "cumulativeWaitingCount", new IMetricValueProvider() {
            @Override
            public double getValue() {
                return pool.getStatistics().getWaiting();
            }
        }, MetricUnit.VALUE);

        // Two rates are derived, one from provided connections and one from total usage time. The
        // average divides the usage-time rate by the connection-count rate; for example, a usage
        // rate of 600 with a count rate of 3 gives 200 per connection.
        IMetricDefinition conCountPerSec = poolGroup.createTimeDividedMetric("conCountPerSec", "Connection Count Per Second", providedConns, 1000, MetricUnit.VALUE_PER_TIME);
        IMetricDefinition usageTimePerSec = poolGroup.createTimeDividedMetric("conUsageTimePerSec", "Usage Time Per Second", usageTime, 1000, MetricUnit.TIME);
        poolGroup.createValueDividedMetric("conUsageTimeAvg", "Average Connection Usage Time", usageTimePerSec, conCountPerSec, MetricUnit.TIME);
    }

    /**
     * Tries every stage even if an earlier one fails: listener callbacks, health disposal, JMX
     * removal and each component stop catch their own errors. The timeout is used only by the
     * node's stop, and the call from a failed start passes 0.
     */
    @Override
	public void shutdownServer(long timeout) throws RemoteException {
        try {
            serverStatus = ServerStatus.STOPPING;
            
            safeLog(logger, "Initiating server shutdown", null);
            
            
            try {
                // beforeServerShutdown runs while components are still running.
                // afterServerShutdown runs after components and database support are gone but
                // before the node stops.
                serverRuntimeListeners.getProxy().beforeServerShutdown();
            } catch (Throwable t) {
                safeLog(logger, "Error running beforeServerShutdown", t);
            }

            unregisterJmxBeans();
    
            try {
                ServiceRegistry serviceRegistry = serverConfig.getServiceRegistry();
                IHealthStatusProviderService hss = serviceRegistry.findService(IHealthStatusProviderService.class);
                hss.dispose();
            } catch (Throwable t) {
                safeLog(logger, "Error stopping health service", t);
            }
    
            stopComponents();
            // Disposed only after components have stopped, so the database support is still live
            // while components shut down.
            dbSupport.dispose();

                
            try {
                serverRuntimeListeners.getProxy().afterServerShutdown();
            } catch (Throwable t) {
                safeLog(logger, "Error running afterServerShutdown", t);
            }
    
            
            if (server != null) {
                // Uses the same monitor as getServerState, so a state read waits until stop
                // returns.
                synchronized (server) {
                    server.stop(timeout);
                }
            }
            
            safeLog(logger, "Server shutdown complete.", null);
        } finally {
        	// Status becomes STOPPED even when a step above throws.
        	serverStatus = ServerStatus.STOPPED;
        }
    }
	
	/**
	 * Logs at info level, with the throwable when one is given, and does nothing when no logger is
	 * set.
	 */
	private void safeLog(ILogger logger, String msg, Throwable t) {
	    if (logger == null) 
	        return;
	    
	    if (t==null)
	        logger.info(msg);
	    else
	        logger.info(msg, t);
	}

    
    @Override
    public ServerStatus getServerStatus() throws Exception {
    	return serverStatus;
    }
    
    /**
     * Sorts by annotation order and gathers every capability that any component provides. Each
     * component is then checked, in sorted order, against what earlier components provide. Only
     * when all pass are the components initialized in the same order, and the instances are stored
     * back into the configuration for startComponents.
     */
    private void initComponents() throws ConfigException {
        IServerComponent[] components = serverConfig.getComponents();
        IServerComponentInstance[] componentInstances = new IServerComponentInstance[components.length];

        sortComponents(components);

        Set<String> capabilities = new HashSet<String>();

        for (int i = 0; i < components.length; i++) {
            String[] caps = components[i].providedCapabilities();
            capabilities.addAll(Arrays.asList(caps));
        }


        Set<String> processed = new HashSet<String>();

        for (int i = 0; i < components.length; i++) {
            // Provided capabilities are added only after the check, so a component cannot satisfy
            // its own requirement. For example, if A (order 1) provides "db" and B (order 2)
            // requires "db", checking A leaves processed = {db} and B passes; with the orders
            // swapped, B is checked against an empty set and fails.
            List<String> provided = checkCapabilities(components[i], capabilities, processed);
            processed.addAll(provided);
        }


        for (int i = 0; i < components.length; i++) {
            componentInstances[i] = components[i].init(serverConfig, logger);
        }

        serverConfig.setComponentInstances(componentInstances);
    }



    /**
     * Orders components by the ServerComponent annotation's order value. Components without the
     * annotation get Integer.MAX_VALUE and sort last, and because Arrays.sort on objects is
     * stable, equal orders keep their configuration order.
     */
    class IServerComponentComparator implements Comparator<IServerComponent> {
        @Override
        public int compare(IServerComponent o1, IServerComponent o2) {
            ServerComponent anot = o1.getClass().getAnnotation(ServerComponent.class);
            ServerComponent anot2 = o2.getClass().getAnnotation(ServerComponent.class);
            int order1 = anot != null ? anot.order() : Integer.MAX_VALUE;
            int order2 = anot2 != null ? anot2.order() : Integer.MAX_VALUE;
            return order1-order2;
        }
    }

    private void sortComponents(IServerComponent[] components) {
        Arrays.sort(components, new IServerComponentComparator());
    }


    /**
     * All required capabilities must come from earlier components. An optional capability is
     * enforced only when some component provides it, and then that provider must come earlier; an
     * optional capability that nobody provides is ignored.
     */
    private List<String> checkCapabilities(IServerComponent component, Set<String> capabilities,
            Set<String> processed) throws ConfigException {
        List<String> required = Arrays.asList(component.requiredCapabilities());
        List<String> optional = Arrays.asList(component.optionalCapabilities());
        List<String> provided = Arrays.asList(component.providedCapabilities());
        String compName = component.getClass().getName();

        if (!processed.containsAll(required))
            throw new ConfigException("Component '" + compName + "' is missing some of required capabilities " + required + ". Order of components in configuration might be wrong.");

        for (String capability : optional) {
            if (capabilities.contains(capability) && !processed.contains(capability))
                throw new ConfigException("Service providing '" + capability
                        + "' capability have to be started before '" + compName + "'");
        }

        return provided;
    }
	
	/**
	 * Starts the instances in stored order. A start that throws ends the loop and leaves that
	 * component out of startedComponents, and the exception reaches startServer's cleanup.
	 */
	private void startComponents() throws Exception {
		IServerComponentInstance[] components = serverConfig.getComponentInstances();
		if (components != null) {
		    for (int i=0; i<components.length; i++) {
		        IServerComponentInstance sc = components[i];
		        logger.info("Starting '" + sc.getName() + "'");
		        sc.start();
				startedComponents.add(sc);
		    }
		}
	}
    
    /**
     * Works on a reversed copy, so components stop in the opposite order to how they started. A
     * failing stop is logged and the next component is still stopped, and clearing the list means
     * a second shutdown has nothing left to stop.
     */
    private void stopComponents() {
        ArrayList<IServerComponentInstance> l = new ArrayList<IServerComponentInstance>(startedComponents);
        Collections.reverse(l);

        for(IServerComponentInstance component : l) {
            try {
                logger.info("Shutting down '" + component.getName() + "'");
                component.stop();
            }
            catch (Throwable e) {
                logger.fatal("Unhandled exception while shutting down component " + component, e);
            }
        }
        
        startedComponents.clear();
    }

	@Override
    public CommunicationNodeState getServerState() {
        // Reports STOPPED while no node has been created yet.
        if (server == null)
            return CommunicationNodeState.STOPPED;
        
        CommunicationNodeState state;
        
        synchronized (server) {
            state = server.getState();
        }
        
        return state;
    }
	
	@Override
    public int getServerPort() {
        // Returns -1 when no node has been created; otherwise the node's own port.
        return server != null ? server.getServerPort() : -1;
    }

    @Override
    public void addServerRuntimeListener(IServerRuntimeListener listener) {
        // Listeners added here are reached through the collection's proxy during startup and
        // shutdown.
        this.serverRuntimeListeners.addListener(listener);
    }

    @Override
    public void removeServerRuntimeListener(IServerRuntimeListener listener) {
        this.serverRuntimeListeners.removeListener(listener);
    }

	


}
