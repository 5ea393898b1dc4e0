package com.garnolor.dqc.communication.rpc.common;

import com.garnolor.dqc.commons.threads.ThreadPool;
import com.garnolor.dqc.communication.logging.ICommunicationLogger;

import java.rmi.RemoteException;

/**
 * This interface should be implemented by both Client and Server.
 */
public interface IAbstractNode {

    /**
     * Stops Communication node (either client or server). When this node is
     * server, it will stop accepting requests. When node is client (or server to
     * other server), it will close all connections. In case of certain other
     * party didn't responded, the physical connection will be closed (after time
     * specified in timeout)
     *
     * @param timeout
     *            Timeout for operation, in milliseconds.
     * @throws RemoteException
     *             when something goes wrong
     */
    public void stop(long timeout) throws RemoteException;

    /**
     * Returns logger for processing logging messages.
     *
     * @return logger to use
     */
    public ICommunicationLogger getLogger();

    /**
     * Gets communication module's thread pool.
     *
     * @return thread pool related to this communication module
     */
    public ThreadPool getThreadPool();

    /**
     * Gets current state of this communication node.
     *
     * @return the current state
     */
    public CommunicationNodeState getState();
}
