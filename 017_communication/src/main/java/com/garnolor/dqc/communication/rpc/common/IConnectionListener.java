package com.garnolor.dqc.communication.rpc.common;

import com.garnolor.dqc.communication.common.IConnection;

import java.rmi.RemoteException;

/**
 * Notifies the class when some interesting events in connection occur.
 */
public interface IConnectionListener {

	/**
     * New connection created.
     *
     * @param connection newly created connection
     */
    public void connectionCreated(IConnection connection);

	/**
     * Physical connection was closed.
     *
     * @param connection
     *            connection which was closed
     */
	public void connectionClosed(IConnection connection);

    /**
     * Error in connection occurred.
     *
     * @param reason
     *            reason of error
     * @param exception
     *            exception that caused error
     * @throws RemoteException
     */
	public void connectionError(String reason, Throwable exception) throws RemoteException;
}
