package com.garnolor.dqc.communication.rpc.exception;

import java.rmi.RemoteException;

/**
 * An exception that is thrown when some kind of communication error occurs.
 */
public class CommunicationException extends RemoteException {

    /**
     * Default class version.
     */
    private static final long serialVersionUID = 5035962941021286946L;

    /**
     * Constructor.
     *
     * @param description description
     */
    public CommunicationException(String description) {
        // Being a RemoteException, this can be thrown from any remote interface method that
        // declares RemoteException, without changing that method's signature.
        super(description);
    }

    /**
     * Constructor.
     *
     * @param description description
     * @param cause       cause
     */
    public CommunicationException(String description, Throwable cause) {
        // Keeps the underlying failure as the cause, so the original I/O or parsing error stays
        // visible to the caller.
        super(description, cause);
    }

}
