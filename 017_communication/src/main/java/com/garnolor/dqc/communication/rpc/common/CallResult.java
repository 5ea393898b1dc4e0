package com.garnolor.dqc.communication.rpc.common;

/**
 * <p>
 * Represents result of server function call.
 * </p>
 *
 */
public class CallResult {

    /**
     * These codes are what getResultType returns, telling which of result and exception is
     * meaningful.
     */
    public static final short RESULT_VALUE = 0;
    public static final short RESULT_EXCEPTION = 1;

    /** Invocation result. */
    private Object result;

    /** Invocation exception. */
    private Throwable exception;

    /** Result type (value/exception). */
    private short resultType;

    /**
     * Gets an exception thrown by server function.
     *
     * @return exception thrown
     */
    public Throwable getException() {
        return exception;
    }

    /**
     * Sets and exception thrown by server function to this call result.
     *
     * @param exception Exception to set
     */
    public void setException(Throwable exception) {
        // Each setter clears the other field, so at most one of result and exception is set at a
        // time.
        this.result = null;
        this.exception = exception;

        this.resultType = RESULT_EXCEPTION;
    }

    /**
     * Gets result of server method call (may be null!).
     */
    public Object getResult() {
        return result;
    }

    /**
     * Sets result of server function call (may be null!).
     *
     * @param result result to set
     */
    public void setResult(Object result) {
        // A null result is a valid value; only resultType tells a null return apart from an
        // exception.
        this.result = result;
        this.exception = null;


        this.resultType = RESULT_VALUE;
    }

    /**
     * Gets call result type.
     *
     * @return result type
     */
    public short getResultType() {
        return resultType;
    }
}
