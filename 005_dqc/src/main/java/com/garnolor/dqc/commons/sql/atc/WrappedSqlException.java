/*
 * Wraps a plain SQLException in the same way as the batch variant. getMessage appends the failing
 * statement to the driver's message, and the error code, SQL state and reason come from the
 * wrapped exception. That exception is also linked as the cause and as the next exception.
 */
package com.garnolor.dqc.commons.sql.atc;

import java.sql.SQLException;

/**
 * Adds information about SQL statement that has caused the exception
 *
 */
public class WrappedSqlException extends SQLException {

    private static final long serialVersionUID = 1;
    private final SQLException delegate;
    private final String sql;

    public WrappedSqlException(SQLException exception, String sql) {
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
        return this.delegate.getMessage() + "\nwhile executing " + this.sql;
    }
}
