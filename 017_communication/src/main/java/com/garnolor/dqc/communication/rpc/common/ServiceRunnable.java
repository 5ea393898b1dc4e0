package com.garnolor.dqc.communication.rpc.common;

import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.communication.logging.ICommunicationLogger;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

/**
 * Runnable class that encapsulates the service implementation, returned value
 * and service parameters.
 * <p>
 * Executes
 * {@link com.garnolor.dqc.communication.rpc.common.IServiceListener#serviceDone serviceDone()}
 *
 */
public class ServiceRunnable implements Runnable {
    private final Method method;
    private final Object invokeOn;
    private final Object[] params;
    private final PhysicalConnection connection;
    private final long msgId;
    private final ICommunicationLogger logger;
    private final ListenerCollection listeners;

    /**
     * Constructs a new ServiceRunnable object that can be used for
     * executing a service method.
     *
     * @param msgId     Identifier of the message which requested this service
     * @param method    java.lang.reflect.Method object of the method to invoke
     * @param invokeOn  service implementation returned by naming container
     * @param params    parameters of the remote call
     * @param connection   connection that initiated this call
     * @param logger       logger for communication errors
     * @param listeners    list of listeners for this call
     */
    public ServiceRunnable(long msgId, Method method, Object invokeOn,
                           Object[] params, PhysicalConnection connection, ICommunicationLogger logger, IServiceListener[] listeners) {
        this.method = method;
        this.invokeOn = invokeOn;
        this.params = params;
        this.connection = connection;
        this.msgId = msgId;
        this.logger = logger;

        // The invoker's listeners are copied into this runnable's own collection when it is
        // constructed.
        this.listeners = new ListenerCollection(IServiceListener.class);
        for (int i = 0; i < listeners.length; i++) {
            this.listeners.addListener(listeners[i]);
        }
    }

    public void run() {
        CallResult cResult = new CallResult();

        try {
            // Exposes the calling connection to the service through InvocationContext for this
            // call only. The finally block clears it so the pooled thread does not carry it into
            // its next task.
            InvocationContext.setCurrentConnection(connection.getConnection());
            if (invokeOn != null) {
                Object result = method.invoke(invokeOn, params);
                cResult.setResult(result);
            } else {
                cResult.setException(new RemoteException("Target object does not exist"));
            }
        } catch (InvocationTargetException e) {
            // Unwraps so the caller receives the exception the service itself threw. The wrapper
            // is sent only when it has no cause.
            cResult.setException(e.getCause() == null ? e : e.getCause());
        } catch (IllegalAccessException e) {
            cResult.setException(e);
        } catch (RuntimeException e) {
            cResult.setException(e);
        } finally {
            InvocationContext.setCurrentConnection(null);
        }

        try {
            // A response is attempted for results and exceptions alike. A failed send is logged,
            // and the listeners are still notified.
            connection.sendResponseMessage(msgId, cResult);
        } catch (CommunicationException e) {
            logger.warn("Unable to send response mesage:", e);
        }
        IServiceListener[] listeners = (IServiceListener[])this.listeners.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            // serviceDone runs after the send attempt, so ServiceInvoker counts the call as
            // running until its response has gone out or failed.
            listeners[i].serviceDone(this);
        }
    }
}
