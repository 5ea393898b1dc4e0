package com.garnolor.dqc.tasks.io.dbf.read.old;

/**
 * Checked exception for DBF reading errors.
 */
public class DBFException extends Exception {

    /**
     * Main constructor.
     * @param s - message to display
     */
    public DBFException(String s) {
        super(s);
    }

    /**
     * The cause is set through initCause since only the message constructor of the superclass is
     * used.
     */
    public DBFException(String s, Throwable t) {
        super(s);
        initCause(t);
    }

}
