/*
 * Builds and starts a server node for a processor. The node carries RPC services and a file
 * protocol that serves the plan file and component configuration files. startServer creates the
 * protocols, lets the subclass settle the authenticode and checks that the port can be bound. It
 * then registers node info, online monitoring and the subclass's services, and starts the node.
 * After the start it adds a remote stop service. Subclasses supply the authenticode, the
 * authenticator and any extra services.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.exception.FatalException;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.auth.server.IServerAuthenticator;
import com.garnolor.dqc.communication.logging.CommunicationLoggerAdapter;
import com.garnolor.dqc.communication.pfp.server.CompositeFileProvider;
import com.garnolor.dqc.communication.pfp.server.PfpServerProtocol;
import com.garnolor.dqc.communication.rpc.common.INamingContainer;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;
import com.garnolor.dqc.communication.rpc.protocol.RpcServerProtocol;
import com.garnolor.dqc.communication.server.IServerNode;
import com.garnolor.dqc.communication.server.IServerProtocol;
import com.garnolor.dqc.communication.server.ServerNodeImpl;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.processor.filesystem.ConfigurationFileProvider;
import com.garnolor.dqc.processor.monitoring.online.OnlineMonitoringServiceAdapter;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.interfaces.services.ICifProcessorService;
import com.garnolor.dqc.server.interfaces.services.INodeInfoService;
import com.garnolor.dqc.server.interfaces.services.IOnlineMonitoringService;
import com.garnolor.dqc.server.interfaces.services.IRemoteVersionedFileSystemService;
import com.garnolor.dqc.server.interfaces.services.IServerOnlineService;
import com.garnolor.dqc.server.interfaces.to.ConnectionProperties;
import com.garnolor.dqc.server.interfaces.to.MonitoringStateTO;
import com.garnolor.dqc.server.interfaces.to.NodeType;
import com.garnolor.dqc.server.interfaces.to.ServiceRpcInfo;
import com.garnolor.dqc.server.interfaces.to.ServiceType;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.RemoteException;

/**
 * Base class for creating servers for processors. It implements various optional RPC
 * services.
 * 
 *
 */
public abstract class AbstractProcessorServer {
  /**
   * Pause after asking the processor to stop and before the server node is shut down.
   */
  private static final int EXIT_TIMEOUT_BEFORE_ABORT_IN_MS = 2000;
  /**
   * Timeout passed to the server node's stop.
   */
  private static final int TIMEOUT_SERVER_STOP_IN_MS = 1000;
  
  private final ILogger parentLogger;
  private final IMessageResources ress;
  private final int port;
  private final INamingContainer nc;
  /**
   * Supplies the current online monitoring adapter. It is asked on every getRootGroups call, not
   * once.
   */
  public interface IMonitoringProvider {
    OnlineMonitoringServiceAdapter getMonitoring();
  }
  private final IMonitoringProvider monitoringProvider;
  private final IProcessor processor;

  /**
   * Constructor.
   *
   * @param processor
   *          used for registering service
   * @param parentLogger
   *          parentLogger of all created loggers
   * @param ress
   *          localized texts
   * @param port
   *          server's port
   * @param nc
   *          naming container for RPC services
   * @param monitoringProvider
   *          provider of monitoring data for online monitoring
   */
  public AbstractProcessorServer(IProcessor processor, ILogger parentLogger, IMessageResources ress, int port,
      INamingContainer nc, IMonitoringProvider monitoringProvider) {
    this.processor = processor;
    this.parentLogger = parentLogger;
    this.ress = ress;
    this.port = port;
    this.nc = nc;
    this.monitoringProvider = monitoringProvider;
  }
  
  /**
   * Start the server. Preparations for all services call and after that start the
   * microkernel.
   *
   * @param authenticode
   *          authenticode for secured communication
   * @param configFile
   *          execution plan name
   * @param model
   *          execution plan in internal representation
   * @param fs
   *          file system
   * @param applicationName
   *          server name for online monitoring client
   * @return {@link IServerNode} microkernel node, or null if the port is not available
   * @throws FatalException
   *           if server could not be started
   */
  public IServerNode startServer(String authenticode, final String configFile, final IModel model, final IFileSystem fs, String applicationName) throws FatalException {
    // All communication logging goes to a "communication" sub-logger. The file protocol, the
    // server node and the stop thread all share it.
    final ILogger logger = parentLogger.createSubLogger("communication");
    IServerProtocol configFileProtocol = createConfigurationFileProtocol(fs, logger, configFile, model, ress);
    // Two protocols run on one node: RPC calls dispatched through the naming container, and file
    // transfer of the plan and component configurations.
    final IServerProtocol[] proto = new IServerProtocol[] {new RpcServerProtocol(nc),
        configFileProtocol};
    // The subclass may replace the caller's authenticode. The result is what reaches the port
    // check and createAuthenticator.
    authenticode = getAuthenticode(authenticode);
    // If the port can't be bound, null is returned before any service is registered or the node is
    // started.
    if (!prerequisitesFullfilled(port, authenticode)) {
      return null;
    }
    final ConnectionProperties connProps = new ConnectionProperties();
    connProps.setNodeType(NodeType.SERVER);
    connProps.setPort(port);
    connProps.setServerName(applicationName);
    // Node info reports the SERVER type, the configured port and the application name.
    nc.registerService(INodeInfoService.class, new INodeInfoService() {

      @Override
      public ConnectionProperties getConnectionProperties() throws RemoteException {
        return connProps;
      }
    });
    // Online monitoring services and then the subclass services are registered before the node
    // starts. The stop service is added only after the start.
    registerOnlineMonitoringServices(nc, applicationName, configFile);
    registerServices(nc);
    IServerAuthenticator auth = createAuthenticator(authenticode);
    final ServerNodeImpl serverNodeImpl = new ServerNodeImpl(port, auth, new CommunicationLoggerAdapter(logger), proto);
    serverNodeImpl.start();    
    // Remote stop returns at once, after starting a thread. That thread stops the processor,
    // waits, stops the node and ends the JVM.
    nc.registerService(ICifProcessorService.class, new ICifProcessorService() {
      
      @Override
      public void stop() throws RemoteException {
        Runnable r = new Runnable() {
          
          @Override
          public void run() {
            // signal stop to the processor
            processor.stopExecution();
          
            // give the processor time to clean up before the server node is stopped
            try {
              // If the wait is interrupted, it is cut short, but the shutdown still goes on.
              Thread.sleep(EXIT_TIMEOUT_BEFORE_ABORT_IN_MS);
            } catch (InterruptedException e) {
              logger.debug("Interrupted when waiting for finish of soft kill.");
            }
            try {
              serverNodeImpl.stop(TIMEOUT_SERVER_STOP_IN_MS);
            } catch (CommunicationException e1) {
              logger.debug("Problem when shutting down server.");
            }
            // Ends the JVM with exit status 22, even when stopping the node raised a
            // CommunicationException.
            System.exit(22);
          }
        };
        Thread thread = new Thread(r, "Remote stop request thread.");
        // Daemon thread, so it does not by itself keep the JVM running.
        thread.setDaemon(true);
        thread.start();
      }
    });
    return serverNodeImpl;
  }
  
  /**
   * Registers other services on the given naming container.
   *
   * @param nc
   *          naming container
   */
  protected abstract void registerServices(INamingContainer nc);

  /**
   * @param authenticode
   *          authenticode
   * @return authenticator for given authenticode
   */
  protected abstract IServerAuthenticator createAuthenticator(String authenticode);

  /**
   * @param authenticode
   *          user's authenticode
   * @return authenticode to use for server auth.
   */
  protected abstract String getAuthenticode(String authenticode);
  
  /**
   * @param fs
   *          file system
   * @param logger
   *          logger
   * @param configFile
   *          configuration file
   * @param model
   *          model
   * @param ress
   *          localization messages
   * @return protocol for transfer files for remote access.
   */
  private static IServerProtocol createConfigurationFileProtocol(final IFileSystem fs,
      final ILogger logger, final String configFile, final IModel model,
      final IMessageResources ress) {
    // Resolves file requests. The plan file and relative paths are resolved through fs, and
    // component configuration files through the model.
    final ConfigurationFileProvider confFileProvider = new ConfigurationFileProvider(
        new ConfigurationFileProvider.IConfigFileProvider() {
          @Override
          public File getConfigurationFile(String app, String service, String[] path) {
            try {
              // A null or empty path means the plan file itself.
              if (path == null || path.length == 0) {
                return fs.getFile(configFile);
              } else {
                // A path that fails isRelativePath is refused with a warning and null.
                if (!isRelativePath(path)) {
                  logger.warn(ress.getMessage("processor.errors.getPlanFile"));
                  return null;
                }
                // Segments are joined with '/', so {"data","in.csv"} becomes "data/in.csv", which
                // fs then resolves. A PathException from fs also gives a warning and null.
                return fs.getFile(StringUtil.join(path, '/'));
              }
            } catch (PathException e) {
              logger.warn(ress.getMessage("processor.errors.getPlanFile"), e);
              return null;
            }
          }

          @Override
          public File getComponentFile(String app, String service, String[] path) {
            // The path is used as a component path in the model; an unknown component gives null.
            IComponentStepConfig component = model.getComponent(path);
            if (component == null) {
              return null;
            }
            return component.getConfigFile();
          }
        });
    CompositeFileProvider prov = new CompositeFileProvider(null);
    // The configuration provider can be reached under the sub-provider name "config".
    prov.registerSubProvider("config", confFileProvider);
    return new PfpServerProtocol(prov);
  }

  /**
   * True only if every segment is non-null, non-empty, not "." or ".." and contains neither '/'
   * nor '\', and the joined path is not absolute.
   */
  private static boolean isRelativePath(String[] path) {
    for (String segment : path) {
      if (segment == null || segment.isEmpty() || segment.equals(".") || segment.equals("..")
          || segment.indexOf('/') >= 0 || segment.indexOf('\\') >= 0) {
        return false;
      }
    }
    // Catches platform forms the segment rules miss; for example, {"C:","x"} joins to "C:/x",
    // which java.io.File treats as absolute on Windows.
    return !new File(StringUtil.join(path, '/')).isAbsolute();
  }
  
  /**
   * Check if the used port is avaiable.
   *
   * @param port
   *          port
   * @param authenticode
   *          authenticode
   * @return if port is avaiable
   */
  private static boolean prerequisitesFullfilled(int port, String authenticode) {
    // Probes the port by binding a ServerSocket and closing it at once. Any IOException, such as
    // the port already being in use, reports the port as unavailable.
    try {
      ServerSocket socket = new ServerSocket(port);
      socket.close();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  private void registerOnlineMonitoringServices(INamingContainer serverNamingContainer,
      String applicationName, String relativeConfigFileName) {
    // Online monitoring clients see exactly one application with one batch service.
    serverNamingContainer.registerService(IServerOnlineService.class,
        new ServerOnlineService(applicationName, relativeConfigFileName));
    serverNamingContainer.registerService(IOnlineMonitoringService.class, new OnlineMonitoringService(monitoringProvider));
    // This node info reports "localhost" as the server name, together with the configured port.
    serverNamingContainer.registerService(INodeInfoService.class, new INodeInfoService() {

      @Override
      public ConnectionProperties getConnectionProperties() throws RemoteException {
        ConnectionProperties connProps = new ConnectionProperties();
        connProps.setNodeType(NodeType.SERVER);
        connProps.setPort(port);
        connProps.setServerName("localhost");
        return connProps;
      }
    });
  }
  
  private static class OnlineMonitoringService implements IOnlineMonitoringService {
    private final IMonitoringProvider monitoringProvider;

    public OnlineMonitoringService(IMonitoringProvider monitoringProvider) {
      this.monitoringProvider = monitoringProvider;
    }

    @Override
    public int[] getRunners(String app, String service) throws RemoteException {
      // A single runner, with id 0.
      return new int[] {0};
    }

    @Override
    public MonitoringStateTO getRootGroups(int runnerId, String app, String service,
        String[] componentPath) throws RemoteException {
      // runnerId, app and service are ignored. The monitoring adapter is fetched anew from the
      // provider on each call.
      return MonitoringStateTO.create(monitoringProvider.getMonitoring().getRootGroups(componentPath));
    }
  }

  private static class ServerOnlineService implements IServerOnlineService {
    private final String relativeConfigFileName;
    private final String applicationName;

    public ServerOnlineService(String applicationName, String relativeConfigFileName) {
      this.applicationName = applicationName;
      this.relativeConfigFileName = relativeConfigFileName;
    }

    @Override
    public String[] listApplications() {
      return new String[] {applicationName};
    }

    @Override
    public ServiceRpcInfo[] listServices(String application) {
      // One batch service, named by the relative plan file name, whatever application is asked
      // for.
      return new ServiceRpcInfo[] {new ServiceRpcInfo(relativeConfigFileName, ServiceType.BATCH_SERVICE)};
    }
    
    /**
     * Nothing is reloaded; a new default status object is returned.
     */
    public IRemoteVersionedFileSystemService.FileSystemRefreshStatus reloadServices() throws RemoteException {
        // do nothing
        return new IRemoteVersionedFileSystemService.FileSystemRefreshStatus();
    }
  }

}
