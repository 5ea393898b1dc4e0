package com.garnolor.dqc.model.internal.transaction;

/**
 * Thrown when a transaction or one of its resources cannot be enlisted, started, prepared, committed
 * or rolled back.
 */
public class TransactionException extends Exception {

    /**
     * Kept fixed so that serialized exceptions stay readable after the class changes.
     */
    private static final long serialVersionUID = 4630183290468826519L;

    /**
     * This is a checked exception, so callers must catch it or declare it.
     */
    public TransactionException(String message) {
        super(message);
    }

    public TransactionException(String message, Throwable cause) {
        super(message, cause);
    }
}
