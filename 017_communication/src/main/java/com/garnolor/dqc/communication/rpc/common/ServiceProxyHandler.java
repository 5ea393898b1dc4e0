package com.garnolor.dqc.communication.rpc.common;

import com.garnolor.dqc.communication.rpc.exception.CommunicationException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Implementation of <code>InvocationHandler</code> interface that will be substituted
 * for dynamic proxy.
 */
public class ServiceProxyHandler implements InvocationHandler {
    private final IRpcConnection connection;
    private final Class iface;

    /**
     * Constructs a new instance of service proxy for given interface.
     *
     * @param connection  Rpc connection that will be used for service call
     * @param iFace       interface implemented by this proxyInstance.
     */
    public ServiceProxyHandler(IRpcConnection connection, Class iFace) {
        this.connection = connection;
        this.iface = iFace;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object trivialRet = handleTrivialRequests(proxy, method, args);
        // Null means the method is not handled locally. Every other method, toString included,
        // goes to the remote side. equals returns Boolean false, which is non-null, so it is
        // handled here too.
        if (trivialRet != null) {
            return trivialRet;
        }

        CallResult res = connection.processMessage(iface, method, args);
        if (res == null) {
            // The connection state only selects the message. Both cases throw.
            if (connection.isInState(ConnectionState.OPENED)) {
                throw new CommunicationException("Empty response received");
            } else {
                throw new CommunicationException("Communication was interrupted");
            }
        } else if (res.getResultType() == 1) {
            // result type 1 carries an exception
            throw res.getException();
        } else {
            // Any result type other than 1 returns the payload, which may legitimately be null.
            return res.getResult();
        }
    }

    /**
     * Handles necessary trivial requests to any proxy. These methods include two corresponding to
     * <code>java.lang.Object</code>. Returns non-null return value if method invokation was trivial
     * and method must return immediatelly.
     *
     * @param proxy   proxy used for method invocation (first parameter of invoke)
     * @param method  method that is being called (second parameter of invoke)
     * @param args    arguments passed to the mehtod (third parameter of invoke)
     *
     * @return not null return value if method was trivially handled
     */
    private Object handleTrivialRequests(Object proxy, Method method, Object[] args) {
        Class[] parameterTypes = method.getParameterTypes();
        if ("hashCode".equals(method.getName()) && parameterTypes.length == 0) {
            // A constant hash stays consistent with the identity-based equals below. Proxies that
            // are equal always share a hash, and no remote call is made.
            return new Integer(42);
        } else if ("equals".equals(method.getName()) && parameterTypes.length == 1 && parameterTypes[0] == Object.class) {
            // Compares identity only, locally. A null argument yields false.
            return proxy == args[0];
        }

        return null;
    }
}
