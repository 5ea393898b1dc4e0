package com.garnolor.dqc.communication.client;

import com.garnolor.dqc.communication.auth.client.IClientAuthenticationMethod;
import com.garnolor.dqc.communication.rpc.common.IAbstractNode;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;

import java.rmi.RemoteException;

/**
 * Client end of the communication layer: opens connections to servers, authenticates with the
 * added authentication methods and offers the services of its naming container to the server.
 */
public interface IClientNode extends IAbstractNode {

    /**
     * Adds a method used to authenticate against servers. Without any added method the client
     * authenticates by the trust method.
     *
     * @param method authentication method
     */
    void addAuthenticationMethod(IClientAuthenticationMethod method);

    /**
     * Connects to the server, authenticates and opens an RPC connection.
     *
     * @param host host name or address of the server
     * @param port port of the server
     * @return opened RPC connection
     * @throws RemoteException if the server cannot be reached, the handshake or the authentication
     *             fails or the connection cannot be created
     */
    IRpcConnection createRpcConection(String host, int port) throws RemoteException;
}
