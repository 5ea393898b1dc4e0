/*
 * Callbacks that a server runtime calls around its start and shutdown.
 */
package com.garnolor.dqc.server.runtime;

public interface IServerRuntimeListener {

  void afterServerStart();

  void beforeServerShutdown();

  void afterServerShutdown();
}
