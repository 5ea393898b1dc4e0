/*
 * Declares a remote interface, marked SerializedByReflection, with one call that returns a node's
 * connection properties.
 */
package com.garnolor.dqc.server.interfaces.services;

import com.garnolor.dqc.commons.annotations.SerializedByReflection;
import com.garnolor.dqc.server.interfaces.to.ConnectionProperties;

import java.rmi.Remote;
import java.rmi.RemoteException;

@SerializedByReflection
public interface INodeInfoService extends Remote {

    ConnectionProperties getConnectionProperties() throws RemoteException;
}
