/*
 * Checked exception that carries, beside its message and optional cause, a location string and a
 * message key with arguments, all fixed at construction and exposed only through getters.
 */
package com.garnolor.dqc.commons.exception;

public class FatalException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String location;
    private final String messageKey;
    /**
     * Holds the varargs array as passed; with no trailing arguments it is an empty array, not
     * null.
     */
    private final Object[] messageArgs;

    public FatalException(String message, String location, String messageKey, Object... messageArgs) {
        super(message);
        this.location = location;
        this.messageKey = messageKey;
        this.messageArgs = messageArgs;
    }

    public FatalException(String message, Throwable cause, String location, String messageKey, Object... messageArgs) {
        super(message, cause);
        this.location = location;
        this.messageKey = messageKey;
        this.messageArgs = messageArgs;
    }

    public String getLocation() {
        return location;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public Object[] getMessageArgs() {
        return messageArgs;
    }
}
