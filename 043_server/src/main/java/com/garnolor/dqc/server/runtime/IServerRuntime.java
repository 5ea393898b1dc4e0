/*
 * Lifecycle contract for a server. It is started from a configuration file, shut down with a
 * timeout and queried for its status, configuration, state and port. Listeners can be registered
 * to watch start and shutdown.
 */
package com.garnolor.dqc.server.runtime;

import com.garnolor.dqc.communication.rpc.common.CommunicationNodeState;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.interfaces.services.ServerStatus;

import java.io.File;

public interface IServerRuntime {

  void startServer(File configFile) throws Exception;

  void shutdownServer(long timeout) throws Exception;

  ServerStatus getServerStatus() throws Exception;

  IServerConfig getServerConfig();

  CommunicationNodeState getServerState();

  int getServerPort();

  void addServerRuntimeListener(IServerRuntimeListener listener);

  void removeServerRuntimeListener(IServerRuntimeListener listener);
}
