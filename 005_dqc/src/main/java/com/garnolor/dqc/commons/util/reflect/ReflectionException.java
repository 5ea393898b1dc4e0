package com.garnolor.dqc.commons.util.reflect;

/**
 * Exception thrown when reflective access to classes, constructors and bean properties fails
 * (class not found, no such property, value cannot be converted, ...).
 */
public class ReflectionException extends Exception {

    /**
     * Exceptions are Serializable, hence the explicit version id. Being checked, this exception
     * must be declared or caught.
     */
    private static final long serialVersionUID = 1L;

    public ReflectionException(String msg) {
        super(msg);
    }

    public ReflectionException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
