/*
 * Wraps a driver's BatchUpdateException so that its message also names the SQL that failed. The
 * error code, SQL state, reason and update counts are all read from the wrapped exception. The
 * original is attached both as the cause and as the next exception, so code that walks either
 * chain reaches it.
 */
package com.garnolor.dqc.commons.sql.atc;

import java.sql.BatchUpdateException;

/**
 * Adds information about SQL statement that has caused the exception
 *
 */
public class WrappedBatchUpdateException extends BatchUpdateException {

    private static final long serialVersionUID = 1;
    private final BatchUpdateException delegate;
    private final String sql;

    public WrappedBatchUpdateException(BatchUpdateException exception, String sql) {
        this.initCause(exception);
        this.setNextException(exception);
        this.delegate = exception;
        this.sql = sql;
    }

    public String getSql() {
        return this.sql;
    }

    public String getReason() {
        return this.delegate.getMessage();
    }

    public int getErrorCode() {
        return this.delegate.getErrorCode();
    }

    public String getSQLState() {
        return this.delegate.getSQLState();
    }

    public String getMessage() {
        // If sql is null, the text "null" follows the driver's message.
        return this.delegate.getMessage() + "\nwhile executing " + this.sql;
    }

    public int[] getUpdateCounts() {
        return this.delegate.getUpdateCounts();
    }
}
