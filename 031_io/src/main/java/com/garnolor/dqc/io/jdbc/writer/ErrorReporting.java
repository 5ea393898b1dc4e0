package com.garnolor.dqc.io.jdbc.writer;

/**
 * Defines how errors are reported.
 * 
 * 
 */
public enum ErrorReporting {
    
    /** errors are not reported */
    NONE,

    /** generates message with warning level */
    WARNING,

    /** generates message with error level */
    ERROR;
}
