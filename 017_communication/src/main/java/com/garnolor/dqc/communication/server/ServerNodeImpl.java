package com.garnolor.dqc.communication.server;

import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.commons.exception.FatalException;
import com.garnolor.dqc.communication.auth.server.IServerAuthenticator;
import com.garnolor.dqc.communication.common.IConnection;
import com.garnolor.dqc.communication.logging.ICommunicationLogger;
import com.garnolor.dqc.communication.rpc.common.AbstractEndImpl;
import com.garnolor.dqc.communication.rpc.common.CommunicationNodeState;
import com.garnolor.dqc.communication.rpc.common.IConnectionListener;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;

import java.rmi.RemoteException;

/**
 * Server side communication implementation. It accepts connections on a
 * server socket and hands each of them, after the
 * {@link com.garnolor.dqc.communication.common.ProtocolSetup} handshake and
 * authentication, to the matching {@link IServerProtocol}.
 */
public class ServerNodeImpl extends AbstractEndImpl implements IServerNode {
    /**
     * Runnable object that do accept remote connection and handles
     * communication until one of sides ends connection.
     */
    private ServerRunnable serverThread = null;

    /**
     * Authenticator to authenticate communication peers.
     */
    private IServerAuthenticator authenticator;

    /**
     * Listeners for server start/stop.
     */
    private final ListenerCollection<IServerOpenCloseListener> startStopListeners = new ListenerCollection<IServerOpenCloseListener>(
            IServerOpenCloseListener.class);

    /**
     * Available protocols for communication.
     */
    private IServerProtocol[] protocols;

    /**
     * Creates communication framework.
     * 
     * @param authenticator authenticator to authenticate communication peers
     * @param logger        logger
     * @param protocols     array of server protocols
     * @throws FatalException is thrown when some fatal error occurred.
     */
    public ServerNodeImpl(IServerAuthenticator authenticator, ICommunicationLogger logger, IServerProtocol[] protocols)
            throws FatalException {
        // Port 0 makes the server socket bind to any free port; read the real one with
        // getServerPort.
        this(0, authenticator, logger, protocols);
    }

    /**
     * Creates communication framework.
     * 
     * @param sPort
     *            port on which server is listening for incoming connections
     * @param authenticator authenticator to authenticate communication peers
     * @param logger        logger
     * @param protocols     array of server protocols
     * @throws FatalException
     *             is thrown when some fatal error occurred.
     */
    public ServerNodeImpl(int sPort, IServerAuthenticator authenticator, ICommunicationLogger logger,
            IServerProtocol[] protocols) throws FatalException {
        // The socket is opened here, not in start, so a port already in use fails the constructor
        // with FatalException.
        super(logger, "Communication.Server(port=" + sPort + ")");
        this.protocols = protocols;
        serverThread = new ServerRunnable(this, sPort);
        this.authenticator = authenticator;
    }

    public void start() {
        // Each call starts another thread on the same runnable and socket, so call it once.
        new Thread(serverThread, "ServerNode").start();
    }

    public void stop(long timeoutMillis) throws CommunicationException {
        // Close the listening socket first so no new connection is accepted while super.stop
        // closes the existing ones.
        serverThread.stop();
        super.stop(timeoutMillis);
    }

    /**
     * Returns server socket port, on which server is waiting for connections.
     *
     * @return server socket port
     */
    public int getServerPort() {
        return serverThread.getServerSocketPort();
    }

    public void connectionCreated(IConnection connection) {
        // Connections that arrive while the node is stopping are disconnected at once, with a one
        // second timeout, so they never join the list that stop works through.
        if (state == CommunicationNodeState.STOPPING || state == CommunicationNodeState.STOPPED) {
            try {
                connection.disconnect(1000L);
            } catch (RemoteException e) {
                logger.fatal(e.getMessage(), e);
            }
            return;
        }

        // The connection list is touched from pool threads and from stop, so every change is made
        // under its lock.
        synchronized (connections) {
            connections.add(connection);
        }
    }

    public void connectionClosed(IConnection connection) {
        synchronized (connections) {
            connections.remove(connection);
        }
    }

    public void connectionError(String description, Throwable tException) {
        logger.fatal(description, tException);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.communication.server.IServerNode#getAuthenticator()
     */
    public IServerAuthenticator getAuthenticator() {
        return authenticator;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.communication.server.IServerNode#getProtocols()
     */
    public IServerProtocol[] getProtocols() {
        return protocols;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garnolor.dqc.communication.server.IServerNode#
     * getConnectionListenerAdapter()
     */
    public IConnectionListener getConnectionListenerAdapter() {
        // The node itself receives connection events, which is how connectionCreated refuses
        // connections during shutdown.
        return this;
    }

    public void fireStarted() {
        // State is set before listeners run, so a listener already sees OPENED.
        setState(CommunicationNodeState.OPENED);
        IServerOpenCloseListener[] listeners = startStopListeners.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].serverOpened();
        }
    }

    public void fireStopped() {
        // Only called after an accept failure; a requested stop leaves setting the state to the
        // parent's stop.
        setState(CommunicationNodeState.STOPPED);
        IServerOpenCloseListener[] listeners = startStopListeners.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].serverClosed();
        }
    }

    public void addServerListener(IServerOpenCloseListener listener) {
        startStopListeners.addListener(listener);
    }

    public void removeServerListener(IServerOpenCloseListener listener) {
        startStopListeners.removeListener(listener);
    }
}
