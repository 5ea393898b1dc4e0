/*
 * Stands in as a run status before the real one exists. With a port above zero it registers itself
 * as the IRunStatus service and connects to that port on localhost. Until setRunStatus is called,
 * queries return defaults such as PREP, 0 progress and times of 0. A kill that arrives earlier is
 * remembered and applied to the status once it is set.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.communication.client.ClientNodeImpl;
import com.garnolor.dqc.communication.client.IClientNode;
import com.garnolor.dqc.communication.logging.CommunicationLoggerAdapter;
import com.garnolor.dqc.communication.rpc.common.INamingContainer;
import com.garnolor.dqc.communication.rpc.common.NamingContainerImpl;
import com.garnolor.dqc.hadoop.IRunStatus;

import java.rmi.RemoteException;

public class CtlServer implements IRunStatus {

  private final INamingContainer nc = new NamingContainerImpl();
  private final IClientNode clientNode;
  private final String id;

  private boolean killReq = false;
  private IRunStatus rs = null;

  /**
   * @param port  the communication port; if port > 0, this status is exposed as a service over a connection to it
   * @param id
   * @param logger
   */
  public CtlServer(int port, String id, ILogger logger) throws RemoteException {
    if (port > 0) {
      this.nc.registerService(IRunStatus.class, this);

      this.clientNode = new ClientNodeImpl(this.nc, new CommunicationLoggerAdapter(logger));

      this.clientNode.createRpcConection("localhost", port);
    } else {
      this.clientNode = null;
    }
    this.id = id;

  }

  /**
   * Applies a kill requested before the status was set.
   */
  public synchronized void setRunStatus(IRunStatus rs) throws Exception {
    this.rs = rs;
    if (killReq) {
      rs.kill();
    }
  }

  /**
   * Stops the connection with a wait of 1000 ms; nothing is stopped when no port was given.
   */
  public void dispose() throws RemoteException {
    if (this.clientNode != null) {
      this.clientNode.stop(1000);
    }
  }

  public String getId() {
    return this.id;
  }

  @Override
  public boolean isFinished() {
    return this.rs == null ? false : this.rs.isFinished();
  }

  @Override
  public float getProgress() {
    return this.rs == null ? 0.0f : this.rs.getProgress();
  }

  @Override
  public State waitFor() throws Exception {
    synchronized (this) {
      // setRunStatus does not notify, so this loop notices a new status or a kill only when the
      // one-second wait times out.
      while (this.rs == null && !this.killReq) {
        this.wait(1000);
      }
    }

    // A kill requested before any status was set returns KILLED without waiting.
    return this.rs == null ? State.KILLED : this.rs.waitFor();
  }

  @Override
  public State getState() {
    return this.rs == null ? State.PREP : this.rs.getState();
  }

  @Override
  public long getStartTime() {
    return this.rs == null ? 0 : this.rs.getStartTime();
  }

  @Override
  public long getFinishTime() {
    return this.rs == null ? 0 : this.rs.getFinishTime();
  }

  @Override
  public synchronized void kill() throws Exception {
    if (this.rs == null) {
      this.killReq = true;
    } else {
      this.rs.kill();
    }
  }

  public boolean isKillRequested() {
    return this.killReq;
  }


}
