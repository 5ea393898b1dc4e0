package com.garnolor.dqc.communication.rpc.exception;

import java.rmi.RemoteException;

/**
 * Encapsulates an unknown exception.
 */
public class UnknownException extends RemoteException {

    /**
     * Default class version.
     */
    private static final long serialVersionUID = 8767286471409613409L;

    /**
     * Class name.
     */
    private final String className;

    /**
     * Stack trace.
     */
    private final String stackTrace;

    /**
     * Constructor.
     *
     * @param className  class name.
     * @param message    message
     * @param stackTrace stack trace
     */
    public UnknownException(String className, String message, String stackTrace) {
        // Built from plain strings, so it can stand in for a remote exception whose class the
        // receiving side cannot load.
        super(message);
        this.className = className;
        this.stackTrace = stackTrace;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The remote class name and trace exist only as strings, so this text is the only place
        // they show up.
        return "Exception class: " + className + ", Message: " + getMessage() + ", Stack trace: " + stackTrace;
    }

}
