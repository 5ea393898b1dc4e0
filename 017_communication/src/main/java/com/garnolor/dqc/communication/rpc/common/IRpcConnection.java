package com.garnolor.dqc.communication.rpc.common;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.threads.ThreadPool;
import com.garnolor.dqc.communication.common.IConnection;
import com.garnolor.dqc.communication.logging.ICommunicationLogger;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

/**
 * This interface is provided to public clients of communication module.
 */
public interface IRpcConnection extends IConnection {


    /**
     * Performs lookup of remote interface.
     *
     * @param <T> type of service interface
     * @param interfaceClass service interface to lookup
     * @return object (proxy) which invocates remote operations
     * @throws RemoteException
     */
    public <T> T lookup(Class<T> interfaceClass) throws RemoteException;

    /** {@inheritDoc} */
    public IIdentity getIdentity();

    /**
     * {@inheritDoc}
     */
    public ICommunicationLogger getLogger();

    /**
     * {@inheritDoc}
     */
    public ThreadPool getThreadPool();

    /**
     * Returns true if this connection is in specified state, otherwise false.
     *
     * @param state State to check
     * @return true when this connection is in specified state
     */
    public boolean isInState(ConnectionState state);

    /**
     * Processes remote request message. This message is transformed to local service invocation.
     *
     * @param clazz class to invoke
     * @param method method to invoke
     * @param args arguments passed to method
     * @return result of the call
     * @throws CommunicationException
     * 			 when remote invocation failed
     */
    public CallResult processMessage(Class clazz, Method method, Object[] args) throws CommunicationException;

    /**
     * Fires connection closed event. Called when connection is closed, so
     * clean jobs can be performed and all listeners are notified.
     */
    public void fireConnectionClosed();
}
