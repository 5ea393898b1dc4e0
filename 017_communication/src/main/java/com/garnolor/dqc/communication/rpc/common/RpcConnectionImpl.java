package com.garnolor.dqc.communication.rpc.common;

import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.threads.ThreadPool;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.communication.auth.common.ISocket;
import com.garnolor.dqc.communication.logging.ICommunicationLogger;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.rmi.RemoteException;

/**
 * Implementation of <code>IRpcConnection</code> interface.
 * Provides lookup operation for remote services.
 */
public class RpcConnectionImpl implements IRpcConnection {
    private final PhysicalConnection physicalConnection;
    private final INamingService namingService;
    private final ICommunicationLogger logger;

    // Async infrastructure
    private final ListenerCollection listeners = new ListenerCollection(IConnectionListener.class);
    private final ThreadPool threadPool;
    private final IIdentity clientIdentity;
    private final InetAddress remoteAddress;

    /**
     * Constructs a new <code>RpcConnectionImpl</code> object
     *
     * @param socket          socket connected to the other party
     * @param listeners       <code>ConnectionListener</code> to be notified
     * @param nContainer      naming container holding the locally provided services
     * @param threadPool      thread pool to be used for connection management
     * @param logger          error logger instance to be used for connection
     * @param clientIdentity  identity of the party connected to the server (in case of server side) or the logged
     *                        in user (in case of client side)
     * @throws RemoteException when an error occures during connection initialization
     */
    public RpcConnectionImpl(ISocket socket, IConnectionListener listeners[], INamingContainer nContainer,
                             ThreadPool threadPool, ICommunicationLogger logger, IIdentity clientIdentity)
            throws RemoteException {
        remoteAddress = socket.getRemoteAddress();
        this.logger = logger;

        for (int i = 0; i < listeners.length; i++) {
            this.listeners.addListener(listeners[i]);
        }
        this.threadPool = threadPool;
        this.clientIdentity = clientIdentity;

        // The naming proxy is built before the physical connection exists. Creating it sends
        // nothing, because the proxy only holds this connection. The first remote call happens on
        // lookup.
        namingService = (INamingService)createProxy(INamingService.class);
        AssertUtil.assertNotNull(namingService, "no naming service on server");
        try {
            // This object is passed in before its constructor finishes. Every field that
            // PhysicalConnection may read through it must be assigned above this line.
            physicalConnection = new PhysicalConnection(socket, nContainer, this);
        } catch (final IOException e) {
            // On failure, listeners receive the IOException's message and its cause, not the
            // exception itself, and the cause may be null. connectionCreated is never fired for a
            // connection that failed here.
            IConnectionListener[] listens = (IConnectionListener[])this.listeners.getListeners();
            for (int i = 0; i < listens.length; i++) {
                listens[i].connectionError(e.getMessage(), e.getCause());
            }

            logger.fatal("Error creating connection", e);
            throw new CommunicationException("Error creating connection", e);
        }

        // connectionCreated fires only once the physical connection has been built successfully.
        IConnectionListener[] listens = getConnectionListeners();
        for (int i = 0; i < listens.length; i++) {
            listens[i].connectionCreated(this);
        }
    }

    public InetAddress getRemoteAddress() {
        return remoteAddress;
    }

    public ICommunicationLogger getLogger() {
        return logger;
    }

    /**
     * Retrieves list of connection listeners
     *
     * @return list of connection listeners
     */
    private IConnectionListener[] getConnectionListeners() {
        IConnectionListener ret[] = null;
        // The listener array is read while holding the collection's monitor. Callbacks run outside
        // it, so a listener can add or remove listeners without deadlocking.
        synchronized (listeners) {
            ret = (IConnectionListener[])listeners.getListeners();
        }

        return ret;
    }

    /**
     * Return ThreadPool associated with this connection
     *
     * @return threadPool
     */
    public ThreadPool getThreadPool() {
        return this.threadPool;
    }

    /**
     * Returns user who created this connection
     *
     * @return user
     */
    public IIdentity getIdentity() {
        return this.clientIdentity;
    }

    /**
     * Returns the receiver Thread associated with this connection
     *
     * @return the receiver thread
     */
    public Thread getReceiverThread() {
        return physicalConnection.getReceiverThread();
    }

    public boolean isInState(ConnectionState state) {
        return physicalConnection.isInState(state);
    }

    public CallResult processMessage(Class clazz, Method method, Object[] data)
            throws CommunicationException {
        // A closed or stopping connection reports the failure as an exception inside a CallResult
        // and sends nothing. ServiceProxyHandler then rethrows it to the caller.
        if (isInState(ConnectionState.CLOSED)) {
            CallResult cResult = new CallResult();
            cResult.setException(new CommunicationException(
                    "Cannot process message, connection is closed"));
            return cResult;
        } else if (isInState(ConnectionState.STOPPING)) {
            CallResult cResult = new CallResult();
            cResult.setException(new CommunicationException(
                    "Cannot process message, connection is being closed"));
            return cResult;
        } 
        // Blocks the calling thread until the response carrying this message id is delivered.
        long msgId = physicalConnection.sendRequestMessage(clazz, method, data);
        return physicalConnection.waitForResponse(msgId);
    }

    public void disconnect(long timeout) throws CommunicationException {
        // Repeated calls are no-ops once closing has begun, so the close handshake is started at
        // most once.
        if (isInState(ConnectionState.STOPPING) || isInState(ConnectionState.CLOSED)) {
            return;
        }

        long fixedTimeout;
        // A non-positive timeout becomes 1 ms rather than 0. For example, disconnect(0) lets
        // invokeCloseBothSides wait at most about 1 ms before the socket is closed anyway.
        if (timeout <= 0) {
            fixedTimeout = 1;
        } else {
            fixedTimeout = timeout;
        }

        // STOPPING is set before the handshake, so processMessage rejects new outgoing calls while
        // running calls drain.
        physicalConnection.setState(ConnectionState.STOPPING);

        ServiceInvoker serviceInvoker = physicalConnection.getServiceInvoker();
        // Returns when both sides report finished or when the timeout expires. The physical close
        // below happens in either case.
        serviceInvoker.invokeCloseBothSides(fixedTimeout);
        try {
            physicalConnection.close();
        } catch (IOException e) {
            logger.fatal("Error closing connection", e);
            throw new CommunicationException("Error closing connection", e);
        }
        // Listeners hear connectionClosed only when the close succeeded. An IOException above
        // leaves them unnotified.
        fireConnectionClosed();
    }

    /**
     * Notifies listeners of connection having been closed
     */
    public void fireConnectionClosed() {
        // Listeners are called synchronously on the caller's thread, in collection order.
        IConnectionListener[] listeners = getConnectionListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].connectionClosed(this);
        }
    }

    /**
     * Creates and returns dynamic proxy for given interface.
     *
     * @param iface remote interface
     *
     * @return dynamic proxy for interface
     */
    private Object createProxy(Class iface) {
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class[] {iface},
                new ServiceProxyHandler(this, iface));
    }

    /**
     * Each lookup costs one remote call to the naming service. The check is by interface name, and
     * an interface not hosted remotely yields null rather than an exception.
     */
    public Object lookup(Class iface) throws RemoteException {
        if (!namingService.isServicePresent(iface.getName()))
            return null;
        else
            return createProxy(iface);
    }

    //#######################################################################
    //#       Asynchronous event dispatching                                #
    //#######################################################################

    public void addConnectionListener(IConnectionListener listener) {
        listeners.addListener(listener);
    }

    public void removeConnectionListener(IConnectionListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Notifies listeners that socket has been closed.
     */
    public void notifyClosed() {
        ((IConnectionListener)listeners.getProxy()).connectionClosed(this);
    }
}
