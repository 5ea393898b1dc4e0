package com.garnolor.dqc.ahd.core.configuration;

/**
 * Problem with hadoop utilities configuration.
 */
public class ConfigurationException extends Exception {

    /**
     * The fixed value keeps serialized instances readable while the class shape stays unchanged.
     */
    private static final long serialVersionUID = 6207262361578425364L;

    /**
     * Create a new exception.
     *
     * @param message description of the problem
     */
    public ConfigurationException(String message) {
        super(message);
    }

    /**
     * Create a new exception.
     *
     * @param cause cause of the problem
     */
    public ConfigurationException(Throwable cause) {
        // The message becomes the cause's toString, as with Exception(Throwable).
        super(cause);
    }

}
