package com.garnolor.dqc.commons.beanwriter;

/**
 * Exception thrown by property access.
 * 
 */
public class PropertyException extends Exception {

    /**
     * Fixed so serialized instances stay compatible while the class is unchanged.
     */
    private static final long serialVersionUID = 694778839764740571L;

    /**
     * Constructor. 
     * @param message message
     * @param cause cause exception
     */
    public PropertyException(String message, Throwable cause) {
        // Keeps the cause so wrapped reflection failures remain traceable.
        super(message, cause);
    }

    /**
     * Constructor. 
     * @param cause cause exception
     */
    public PropertyException(Throwable cause) {
        // Message is taken from the cause, as used when wrapping ReflectionException.
        super(cause);
    }

    /**
     * Constructor. 
     * @param message message
     */
    public PropertyException(String message) {
        super(message);
    }

}
