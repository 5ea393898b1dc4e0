package com.garnolor.dqc.communication.common;

import com.garnolor.dqc.communication.rpc.common.IConnectionListener;

import java.net.InetAddress;
import java.rmi.RemoteException;

/**
 * Class represents connection between two machines (client and server). Each connection has defined
 * communication protocol what will be transferred.
 */
public interface IConnection {
	/** Return address of client */
	public InetAddress getRemoteAddress();

	/**
	 * Disconnect network.
	 * 
	 * @param millis
	 *          - timeout for disconnect
	 * @throws RemoteException
	 *           - if any error happened
	 */
	public void disconnect(long millis) throws RemoteException;

	/**
	 * Adds event listener for this connection.
	 * 
	 * @param listener
	 *          - listener to add
	 */
	public void addConnectionListener(IConnectionListener listener);

	/**
	 * Removes connection listener.
	 * 
	 * @param listener
	 *          - listener to remove
	 */
	public void removeConnectionListener(IConnectionListener listener);
}
