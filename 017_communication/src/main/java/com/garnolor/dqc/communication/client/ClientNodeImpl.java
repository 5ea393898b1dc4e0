package com.garnolor.dqc.communication.client;

import com.garnolor.dqc.communication.auth.client.ClientAuthenticator;
import com.garnolor.dqc.communication.auth.client.IClientAuthenticationMethod;
import com.garnolor.dqc.communication.auth.client.TrustClientMethod;
import com.garnolor.dqc.communication.auth.common.ISocket;
import com.garnolor.dqc.communication.auth.common.NetSocket;
import com.garnolor.dqc.communication.common.IConnection;
import com.garnolor.dqc.communication.common.ProtocolSetup;
import com.garnolor.dqc.communication.logging.ICommunicationLogger;
import com.garnolor.dqc.communication.rpc.common.AbstractEndImpl;
import com.garnolor.dqc.communication.rpc.common.CommunicationNodeState;
import com.garnolor.dqc.communication.rpc.common.IConnectionListener;
import com.garnolor.dqc.communication.rpc.common.INamingContainer;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.dqc.communication.rpc.common.NamingContainerImpl;
import com.garnolor.dqc.communication.rpc.common.RpcConnectionImpl;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;
import com.garnolor.dqc.communication.rpc.protocol.RpcServerProtocol;

import java.io.IOException;
import java.net.Socket;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Client side communication implementation. It opens a socket to the server and runs the
 * counterpart of {@link com.garnolor.dqc.communication.server.ServerRunnable}: the
 * {@link ProtocolSetup} handshake, authentication and protocol request, then the connection of
 * the requested protocol on the same socket.
 */
public class ClientNodeImpl extends AbstractEndImpl implements IClientNode {

    /**
     * Services this client offers to the servers it connects to.
     */
    private final INamingContainer namingContainer;

    /**
     * Methods used to authenticate against servers.
     */
    private final List<IClientAuthenticationMethod> authMethods = new ArrayList<IClientAuthenticationMethod>();

    /**
     * Creates communication client.
     *
     * @param namingContainer services offered to the servers, null if the client offers none
     * @param logger          logger
     */
    public ClientNodeImpl(INamingContainer namingContainer, ICommunicationLogger logger) {
        super(logger, "Communication.Client");
        // A missing container is replaced by an empty one, so every RPC connection created here
        // gets a non-null container.
        this.namingContainer = namingContainer != null ? namingContainer : new NamingContainerImpl();
    }

    public void addAuthenticationMethod(IClientAuthenticationMethod method) {
        // Locked because a method may be added while another thread copies the list for a connect.
        synchronized (authMethods) {
            authMethods.add(method);
        }
    }

    public IRpcConnection createRpcConection(String host, int port) throws RemoteException {
        ISocket socket = openSocket(host, port, RpcServerProtocol.NAME);
        // The connection reports its creation to this node, which keeps it until it is closed, so
        // stop disconnects it.
        return new RpcConnectionImpl(socket, new IConnectionListener[] { this }, namingContainer, getThreadPool(),
                logger, null);
    }

    /**
     * Connects to the server and runs handshake, authentication and protocol request in the order
     * the server's accept loop expects them.
     */
    private ISocket openSocket(String host, int port, String protocolName) throws CommunicationException {
        // Refuses new sockets once stopping starts. The state can still change after this check,
        // so connectionCreated checks it again.
        CommunicationNodeState nodeState = getState();
        if (nodeState == CommunicationNodeState.STOPPING || nodeState == CommunicationNodeState.STOPPED) {
            throw new CommunicationException("Client node is stopped");
        }

        Socket tcpSocket;
        try {
            // The constructor connects at once; a refused or unreachable port ends up as the
            // CommunicationException below.
            tcpSocket = new Socket(host, port);
        } catch (IOException e) {
            throw new CommunicationException("Unable to connect to " + host + ":" + port + ": " + e.getMessage(), e);
        }

        // From here on the socket is open, so every failure path below closes it before throwing.
        ISocket socket = new NetSocket(tcpSocket);
        try {
            ProtocolSetup protoSetup = new ProtocolSetup(socket);
            // The handshake comes first; the server reads it before authentication begins.
            protoSetup.clientInitiate();
            if (!protoSetup.clientWaitConfirmInitiate()) {
                throw new CommunicationException("Server " + host + ":" + port + " did not confirm the connection");
            }

            // Each connect authenticates with its own copy of the methods, so methods added later
            // affect only later connects.
            ClientAuthenticator authenticator = new ClientAuthenticator(getAuthenticationMethods());
            if (!authenticator.authenticate(socket)) {
                throw new CommunicationException("Authentication to server " + host + ":" + port + " failed");
            }

            // The protocol request comes last, after a successful authentication; the socket is
            // then handed to the protocol's connection.
            protoSetup.requestProtocol(protocolName);
            return socket;
        } catch (CommunicationException e) {
            // Rethrown unchanged after closing, so the caller sees the handshake or authentication
            // message.
            safeClose(socket);
            throw e;
        } catch (IOException e) {
            safeClose(socket);
            throw new CommunicationException("Connection to " + host + ":" + port + " failed: " + e.getMessage(), e);
        } catch (RuntimeException e) {
            // the authentication exchange reports I/O failures wrapped in runtime exceptions
            safeClose(socket);
            throw new CommunicationException("Connection to " + host + ":" + port + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * Without any added method the trust method is used, as the server does when no method is
     * configured.
     */
    private IClientAuthenticationMethod[] getAuthenticationMethods() {
        synchronized (authMethods) {
            if (authMethods.isEmpty()) {
                // With no added method, a new trust method is used on each call; the shared list
                // stays empty.
                return new IClientAuthenticationMethod[] { new TrustClientMethod() };
            }
            // The copy is taken under the lock, so authentication works on a snapshot that
            // concurrent adds cannot change.
            return authMethods.toArray(new IClientAuthenticationMethod[authMethods.size()]);
        }
    }

    /**
     * Close failures are only logged, because the caller is already giving up on the connection.
     */
    private void safeClose(ISocket socket) {
        try {
            // The socket may already be closed by the failed exchange; closing again is avoided.
            if (!socket.isClosed()) {
                socket.close();
            }
        } catch (IOException e) {
            logger.fatal("Error closing socket. ", e);
        }
    }

    public void connectionCreated(IConnection connection) {
        // Connections that are created while the node is stopping are disconnected at once, so
        // they never join the list that stop works through.
        if (state == CommunicationNodeState.STOPPING || state == CommunicationNodeState.STOPPED) {
            try {
                // Waits up to 1000 for the disconnect; a failure is only logged because the node
                // is going down anyway.
                connection.disconnect(1000L);
            } catch (RemoteException e) {
                logger.fatal(e.getMessage(), e);
            }
            return;
        }

        // The list is shared with connectionClosed and with stop, which disconnects what it holds.
        synchronized (connections) {
            connections.add(connection);
        }
    }

    public void connectionClosed(IConnection connection) {
        synchronized (connections) {
            // Removing closed connections keeps the list to open ones, so stop does not disconnect
            // them twice.
            connections.remove(connection);
        }
    }

    public void connectionError(String description, Throwable tException) {
        // Errors are only logged; the connection stays in the list until connectionClosed removes
        // it.
        logger.fatal(description, tException);
    }
}
