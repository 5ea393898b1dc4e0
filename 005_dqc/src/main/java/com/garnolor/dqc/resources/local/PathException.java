package com.garnolor.dqc.resources.local;

/**
 * Thrown when a path cannot be turned into a file, e.g. when the path is empty or names an
 * undefined folder shortcut (path variable).
 */
public class PathException extends Exception {

    /**
     * Exception is Serializable; this value stays fixed as long as the serialized form stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /** name of the path variable that is not defined, may be <code>null</code> */
    private final String pvName;

    /**
     * Creates new instance.
     *
     * @param message description of the problem
     */
    public PathException(String message) {
        super(message);
        this.pvName = null;
    }

    /**
     * Creates new instance for a path variable that is not defined.
     *
     * @param message description of the problem
     * @param pvName name of the undefined path variable
     */
    public PathException(String message, String pvName) {
        // A literal null as the second argument matches both this constructor and the Throwable
        // one, so such a call does not compile without a cast.
        super(message);
        // Only this constructor sets a name, which lets getPvName tell an undefined path variable
        // from other problems.
        this.pvName = pvName;
    }

    /**
     * Creates new instance with a cause.
     *
     * @param message description of the problem
     * @param cause cause of the problem
     */
    public PathException(String message, Throwable cause) {
        super(message, cause);
        this.pvName = null;
    }

    /**
     * Returns the name of the path variable that is not defined.
     *
     * @return path variable name or <code>null</code> if the problem is not an undefined path variable
     */
    public String getPvName() {
        return pvName;
    }

}
