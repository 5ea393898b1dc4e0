/*
 * Links a processor run to a GUI process. Before the run it starts a local processor server. It
 * then opens an RPC client connection to the GUI on localhost and registers an IGuiHookService in
 * the client's naming container that returns that server's port. Both sides authenticate with the
 * same secret, the password from the GUI server info. After the run it notifies the GUI that the
 * batch finished, disconnects, and stops the client node and the local server. It also acts as the
 * monitoring provider for the local server.
 */
package com.garnolor.dqc.processor.components.gui;

import com.garnolor.dqc.commons.exception.FatalException;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.security.BaseIdentity;
import com.garnolor.dqc.communication.auth.client.SecretClientMethod;
import com.garnolor.dqc.communication.auth.server.IServerAuthenticationMethod;
import com.garnolor.dqc.communication.auth.server.IServerAuthenticator;
import com.garnolor.dqc.communication.auth.server.SecretServerMethod;
import com.garnolor.dqc.communication.auth.server.ServerAuthenticator;
import com.garnolor.dqc.communication.client.ClientNodeImpl;
import com.garnolor.dqc.communication.client.IClientNode;
import com.garnolor.dqc.communication.rpc.common.INamingContainer;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.dqc.communication.rpc.common.NamingContainerImpl;
import com.garnolor.dqc.communication.server.IServerNode;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.processor.internal.runner.AbstractProcessorServer;
import com.garnolor.dqc.processor.internal.runner.IProcessor;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;
import com.garnolor.dqc.processor.internal.runner.components.AbstractProcessHookAdapter;
import com.garnolor.dqc.processor.monitoring.online.OnlineMonitoringServiceAdapter;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.server.interfaces.services.IGuiHookListenerService;
import com.garnolor.dqc.server.interfaces.services.IGuiHookService;
import com.garnolor.dqc.server.interfaces.util.SimpleCommunicationLogger;

import java.io.File;
import java.rmi.RemoteException;

public class GuiHook extends AbstractProcessHookAdapter
    implements AbstractProcessorServer.IMonitoringProvider {
  /**
   * Supplies the config file name, the GUI port and the shared secret.
   */
  private final GuiComponent config;
  private IClientNode nodeForGuiServer;
  private IRpcConnection connectionToGuiServer;
  private OnlineMonitoringServiceAdapter monitoringService;
  private IServerNode serverNode;

  public GuiHook(GuiComponent config) {
    this.config = config;
  }

  @Override
  public void afterStop(IProcessor processor) {
    // The GUI is only notified and disconnected when a connection was made; the client node and
    // the local server are stopped in any case.
    if (connectionToGuiServer != null) {
      // Failures while notifying are swallowed, so the disconnect below is still attempted.
      try {
        IGuiHookListenerService guiHookListenerService = connectionToGuiServer.lookup(
            IGuiHookListenerService.class);
        if (guiHookListenerService != null) {
          guiHookListenerService.batchFinished();
        }
      } catch (Throwable e) {
        // ignore
      }
      try {
        connectionToGuiServer.disconnect(1000);
      } catch (Throwable e) {
        nodeForGuiServer.getLogger().fatal("Error closing connection", e);
      }
    }

    try {
      if (nodeForGuiServer != null) {
        nodeForGuiServer.stop(1000);
      }
    } catch (Throwable e) {
      nodeForGuiServer.getLogger().fatal("Error stopping client", e);
    }

    try {
      if (serverNode != null) {
        serverNode.stop(1000);
      }
    } catch (Throwable e) {
      nodeForGuiServer.getLogger().fatal("Error stopping batch server", e);
    }
  }

  /**
   * Returns the port reported by the started server node. Only the last path segment of the config
   * file name is passed on, so /runs/a/job.xml becomes job.xml.
   */
  private int startServer(IFileSystem fs, ILogger logger, IModel model, String secret,
      IProcessor processor) {
    GuiHookServer server = new GuiHookServer(processor, logger,
        PluginConfiguration.getInstance().getMessageResources(),  new NamingContainerImpl(), secret);
    String relativeConfigFileName = new File(config.getConfigFileName()).getName();
    // A FatalException is logged and rethrown unchecked. beforeStart then aborts before
    // connectToGui, and no GUI connection is made.
    try {
      this.serverNode = server.startServer(null, relativeConfigFileName, model, fs, "local-batch");
    } catch (FatalException e) {
      logger.warn("Error when running server.", e);
      throw new RuntimeException(e);
    }
    return serverNode.getServerPort();
  }

  private class GuiHookServer extends AbstractProcessorServer {

    private final String secret;

    public GuiHookServer(IProcessor processor, ILogger parentLogger, IMessageResources ress, INamingContainer nc, String secret) {
      // GuiHook.this is handed to the base server as its IMonitoringProvider.
      super(processor, parentLogger, ress, 0,nc, GuiHook.this);
      this.secret = secret;
    }

    @Override
    protected IServerAuthenticator createAuthenticator(String authenticode) {
      SecretServerMethod ssm = new SecretServerMethod();
      ssm.setIdentity(new BaseIdentity("noname", new String[] {"groups"}));
      ssm.setSecret(secret);
      ServerAuthenticator auth = new ServerAuthenticator();
      auth.setMethods(new IServerAuthenticationMethod[] {ssm});
      return auth;
    }

    @Override
    protected String getAuthenticode(String processorName) {
      // No authenticode is produced for any processor name.
      return null;
    }

    @Override
    protected void registerServices(INamingContainer serverNamingContainer) {
    }
  }

  private void connectToGui(String secret, ILogger logger, int serverPort) {
    SecretClientMethod scm = new SecretClientMethod();
    scm.setSecret(secret);
    NamingContainerImpl nc =  new NamingContainerImpl();
    // Exposing the port through the client naming container lets the GUI side ask where the local
    // server listens.
    nc.registerService(IGuiHookService.class, new IGuiHookService() {
      @Override
      public int getServerPort() {
        return serverPort;
      }
    });
    nodeForGuiServer = new ClientNodeImpl(nc,new SimpleCommunicationLogger());
    nodeForGuiServer.addAuthenticationMethod(scm);
    try {
      connectionToGuiServer = nodeForGuiServer
          .createRpcConection("localhost", config.getGuiServerInfo().getPort());
    } catch (RemoteException e) {
      // A failed connection only logs a warning; connectionToGuiServer stays null and afterStop
      // then skips notifying and disconnecting from the GUI.
      logger.warn("Cannot create connection to the UI.", e);
    }
  }

  @Override
  public void beforeStart(IProcessor processor, IModel model) {
    RuntimeModel runtimeModel = processor.getRuntimeModel();
    ILogger logger = runtimeModel.getContext().getLogger();
    IFileSystem fs = runtimeModel.getContext().getModelContext().getFileSystem();
    String secret = config.getGuiServerInfo().getPassword();
    int serverPort = startServer(fs, logger, model, secret, processor);
    connectToGui(secret, logger, serverPort);
  }

  @Override
  public void customizeMonitoring(MonitoringRuntimeRepository monitoring) {
    // Until this runs, getMonitoring returns null.
    this.monitoringService = new OnlineMonitoringServiceAdapter(monitoring);
  }

  @Override
  public OnlineMonitoringServiceAdapter getMonitoring() {
    return monitoringService;
  }
}
