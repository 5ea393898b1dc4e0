package com.garnolor.dqc.communication.rpc.common;

/**
 * <p>
 * This class provides context of object invocation: it keeps, per thread, the
 * {@link IRpcConnection} from which the currently running service was called.
 * </p>
 */
public final class InvocationContext {
    
    /**
     * Private constructor.
     */
    private InvocationContext() {
    
    }
    
    /** Connection on which invocation was executed. */
    private static ThreadLocal connection = new ThreadLocal();
    
    /**
     * Gets the current thread connection.
     *
     * @return the current thread connection
     */
    public static IRpcConnection getCurrentConnection() {
        // Returns null on a thread where no connection has been set.
        return (IRpcConnection) connection.get();
    }
    
    /**
     * Sets current connection.
     * @param aConnection the current connection
     */
    /* package */ static void setCurrentConnection(IRpcConnection aConnection) {
        // The value stays on the thread until it is overwritten; pooled threads keep the last
        // connection they were given.
        connection.set(aConnection);
    }
}
