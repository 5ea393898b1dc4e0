package com.garnolor.dqc.communication.rpc.common;

import com.garnolor.dqc.commons.threads.ThreadPool;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;
import com.garnolor.dqc.communication.logging.ICommunicationLogger;
import com.garnolor.dqc.communication.rpc.exception.CommunicationException;
import com.garnolor.dqc.communication.rpc.exception.DataProcessingException;
import com.garnolor.dqc.communication.rpc.protocol.MessageProtocol;
import com.garnolor.dqc.communication.rpc.protocol.Request;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Class responsible for asynchronous invocation of remote services
 * within available thread pool.
 * <p>
 * <b>Service invocation</b>
 * <p>
 * Invokes local implementations for remote interfaces defined in naming
 * container as a reaction to the incoming messages.
 * <p>
 * <b>Connection closing</b>
 * <p>
 * Granular control of connection closing. Use <code>invokeCloseBothSides()</code>
 * to start closing both parties. Use <code>localWaitForRunningCallsAsync()</code>
 * or <code>remoteWaitForRunningCallsAsync()</code> to enable automatic local or
 * remote closing control without subsequently calling <code>invokeCloseBothSides()</code>.
 */
public class ServiceInvoker implements IServiceListener {

    private final PhysicalConnection physicalConnection;
    private final INamingContainer namingContainer;
    private final ICommunicationLogger logger;
    /**
     * Holds invocations handed to the thread pool and not yet done. It is guarded by its own
     * monitor, which WaitingRunnable waits on and serviceDone notifies.
     */
    private final Set<ServiceRunnable> services = new HashSet<ServiceRunnable>();
    private WaitingRunnable waitThread = null;

    /**
     * Both flags are guarded by this. closingLock is only the wait and notify point for
     * invokeCloseBothSides.
     */
    private boolean callsTerminated = false, otherPartyCallsTerminated = false;

    private final Object closingLock = new Object();

    /**
     * Constructs a new instance of ServiceInvoker
     *
     * @param container  Naming container contains all known services
     * @param connection physical connection for which this invoker is created
     * @param logger     error logger instance to be used for all communication errors
     */
    public ServiceInvoker(INamingContainer container, PhysicalConnection connection, ICommunicationLogger logger) {
        namingContainer = container;
        physicalConnection = connection;
        this.logger = logger;
    }

    public void invokeServiceAsync(Message msg) throws DataProcessingException {
        Request req = MessageProtocol.extractRequest(msg);
        invokeServiceAsync(msg.getMessageId(), req.getClassName(), req.getMethod(), req.getArgs(), req.getSignature());
    }

    /**
     * Invokes service identified by <code>iface</code> and <code>methodName</code>
     * with parameters from <code>params</code>.
     * <p>
     * If invocation results in an exception then the exception is sent back as the result.
     *
     * @param messageId   identifier of the request to be sent in the response message
     * @param iface       name of the interface declaring the called method
     * @param methodName  name of the method to be called
     * @param params      parameters of the method call
     * @param signature   signature of the method, used to disambiguate potentially overloaded methods
     *
     * @throws DataProcessingException when the requests cannot be processed
     */
    public void invokeServiceAsync(long messageId, String iface, String methodName,
                                   Object[] params, String signature) throws DataProcessingException {
        Object implementator = null;
        Class<?> implementingClass = TypeUtils.stringToClass(iface);
        // findService may return null. The call is still scheduled, and ServiceRunnable answers
        // with "Target object does not exist" instead of failing here.
        implementator = namingContainer.findService(implementingClass);

        Class<?>[] sig = TypeUtils.stringToSignature(signature);
        Method method;
        try {
            // Only public methods, inherited ones included, are found. The decoded signature picks
            // among overloads. A miss throws to the caller, and no response is sent from here.
            method = implementingClass.getMethod(methodName, sig);
        } catch (NoSuchMethodException e) {
            logger.fatal("Error invoking method: ", e);
            throw new DataProcessingException("Error invoking method: ", e);
        }

        ServiceRunnable service = new ServiceRunnable(messageId,
                method, implementator,
                params,
                physicalConnection,
                logger,
                new IServiceListener[]{this});

        ThreadPool tPool = physicalConnection.getConnection().getThreadPool();
        // Executing and adding happen under the same lock that serviceDone takes. A call that
        // finishes at once therefore cannot remove itself before it is added and leave a stale
        // entry. If execute is interrupted, the service is not recorded.
        synchronized (services) {
            try {
                tPool.execute(service);
                services.add(service);
            } catch (InterruptedException e) {
                logger.fatal("service execution failed", e);
            }
        }
    }

    /**
     * Notifies the other side when all local calls have finished
     */
    public void remoteWaitForRunningCallsAsync() {
        // Only one waiter exists per invoker. Whichever of the remote or local variants starts
        // first is kept, and later calls of either kind return.
        WaitingRunnable waiter;
        synchronized (this) {
            if (waitThread != null) {
                // already started
                return;
            }
            // The remote variant sends a connection-closed message once no local calls remain.
            waiter = waitThread = new WaitingRunnable(this, physicalConnection, services);
        }
        try {
            physicalConnection.getConnection().getThreadPool().execute(waiter);
        } catch (InterruptedException e) {
            logger.fatal("WaitThread execution failed", e);
        }
    }

    /**
     * Waits for all local calls to be finished
     */
    public void localWaitForRunningCallsAsync() {
        WaitingRunnable waiter;
        synchronized (this) {
            if (waitThread != null) {
                // already started
                return;
            }
            // The local variant sets callsTerminated once no local calls remain.
            waiter = waitThread = new WaitingRunnable(this, services);
        }
        try {
            physicalConnection.getConnection().getThreadPool().execute(waiter);
        } catch (InterruptedException e) {
            logger.fatal("WaitThread execution failed", e);
        }
    }

    /**
     * Stops the thread waiting for running calls
     */
    public void stopWaitingThread() {
        if (waitThread != null) {
            waitThread.stop();
        }
    }

    public void otherPartyClosed() {
        // The flag is set under this, and the notification is done afterwards under closingLock. A
        // waiter that checked the flags while holding closingLock therefore cannot miss the
        // wakeup.
        synchronized (this) {
            otherPartyCallsTerminated = true;
        }
        notifyIfBothClosed();
    }

    public void setCallsTerminated() {
        synchronized (this) {
            callsTerminated = true;
        }
        notifyIfBothClosed();
    }

    private void notifyIfBothClosed() {
        // Wakes invokeCloseBothSides only when both flags are true. Setting just one flag leaves
        // it waiting.
        if (getAllCallsTerminated()) {
            // both parties are finished, inform main close-waiter
            synchronized (closingLock) {
                closingLock.notifyAll();
            }
        }
    }

    public void invokeCloseBothSides(long timeout) throws CommunicationException {
        // wait until both systems finish executing RPC calls in the above manner
        // this works as follows: we start a local thread and tell the other end to do so
        // the thread waits in both cases until it is notified by other thread that there are no running
        // service invocations
        // upon completion of such a local thread it sends a 'connection closed'
        // message to the other party (the local part sends this message to the remote part and vice versa)
        // this informs other end that we won't send any further messages
        // the other end should finish request waiting upon receiving the
        // 'connection closed' message and terminate
        // in such a manner, we can guarantee that all messages initiated local or remote will be finished
        // and that no more messages will be received after the connections close 'handshake' finishes
        physicalConnection.sendCloseConnectionMessage();
        // Started after the close message is sent. If a remote request already started a waiter,
        // none is added.
        localWaitForRunningCallsAsync();

        // wait for completion - for timeout, or when closingLock is signalled
        // this means that both messages have been sent from both sides
        // we know this because both callsTerminated & otherPartyCallsTerminated are set to true
        synchronized (closingLock) {
            try {
                // This is an absolute deadline. For example, a timeout of 500 starting at t=1000
                // ends the wait at t=1500 however many times the thread wakes. The loop re-checks
                // the flags after every wakeup.
                long limit = System.currentTimeMillis() + timeout;
                while (!getAllCallsTerminated()) {
                    long now = System.currentTimeMillis();
                    if (now >= limit) {
                        // timeout occured
                        break;
                    }
                    // limit - now is always positive here. wait(0) would block with no limit,
                    // which the check above prevents.
                    closingLock.wait(limit - now);
                }
            } catch (InterruptedException e) {
                // closing signalled - nothing to do here
            }
        }
    }

    public boolean getCallsTerminated() {
        synchronized (this) {
            return callsTerminated;
        }
    }

    public boolean getOtherPartyCallsTerminated() {
        synchronized (this) {
            return otherPartyCallsTerminated;
        }
    }

    private boolean getAllCallsTerminated() {
        synchronized (this) {
            return (callsTerminated && otherPartyCallsTerminated);
        }
    }

    public int getNumServices() {
        synchronized (services) {
            return services.size();
        }
    }

    /**
     * Callback invoked after method service has finished. The argument is the object
     * defining the service.
     *
     * @param service  <code>Runnable</code> object defining the service
     */
    public void serviceDone(ServiceRunnable service) {
        // notifyAll lets WaitingRunnable re-check whether the set has become empty.
        synchronized (services) {
            services.remove(service);
            services.notifyAll();
        }
    }

    /**
     * Worker waiting for notify() on a <code>Set</code>. If set is empty then it
     * either sends message on physical connection, or notifies a monitor.
     * Used for synchronization of local or remote completion
     * of method invocations.
     */
    private class WaitingRunnable implements Runnable {
        private final PhysicalConnection connection;
        private boolean doStop = false;
        private final ServiceInvoker serviceInvoker;
        private final Set<ServiceRunnable> servicesSet;

        public WaitingRunnable(ServiceInvoker serviceInvoker, PhysicalConnection connection,
                               Set<ServiceRunnable> servicesSet) {
            this.connection = connection;
            this.serviceInvoker = serviceInvoker;
            this.servicesSet = servicesSet;
        }

        public WaitingRunnable(ServiceInvoker serviceInvoker, Set<ServiceRunnable> servicesSet) {
            connection = null;
            this.serviceInvoker = serviceInvoker;
            this.servicesSet = servicesSet;
        }

        /**
         * doStop is checked only between waits. stop() does not notify servicesSet, so a blocked
         * waiter sees the stop only after the next serviceDone.
         */
        public void run() {
            while (true) {
                synchronized (this) {
                    // see if this thread should be terminated
                    if (doStop) {
                        return;
                    }
                }
                synchronized (servicesSet) {
                    // An empty set ends the wait at once. If no calls are running, completion is
                    // signalled immediately.
                    if (servicesSet.size() == 0) {
                        break;
                    }
                    try {
                        servicesSet.wait();
                    } catch (InterruptedException e) {
                        // ignore it
                    }
                }
            }
            // A null connection marks the local variant, which only sets a flag. The remote
            // variant sets the same flag and also sends a message.
            if (connection == null) {
                // local, set flag
                serviceInvoker.setCallsTerminated();
            } else {
                // remote send close
                serviceInvoker.setCallsTerminated();
                try {
                    connection.sendConnectionClosedMessage();
                } catch (CommunicationException ex) {
                    // A failed send is only logged, and nothing is retried.
                    connection.getConnection().getLogger().warn("Unable to send close confirmation", ex);
                }
            }
        }

        public void stop() {
            synchronized (this) {
                doStop = true;
            }
        }
    }

}
