package com.garnolor.dqc.communication.rpc.exception;

/**
 * Thrown when data serialization/deserialization failed.
 */
public class DataProcessingException extends CommunicationException {

    /**
     * Default class version.
     */
    private static final long serialVersionUID = -8893031178254461523L;

    /**
     * @param description description
     */
    public DataProcessingException(String description) {
        super(description);
    }

    /**
     * @param description description
     * @param cause       cause
     */
    public DataProcessingException(String description, Throwable cause) {
        // This is a CommunicationException, so callers that catch only CommunicationException or
        // RemoteException also handle serialization failures.
        super(description, cause);
    }

}
