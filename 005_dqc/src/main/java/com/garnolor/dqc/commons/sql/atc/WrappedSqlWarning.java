package com.garnolor.dqc.commons.sql.atc;

import java.sql.SQLWarning;

/**
 * Adds information about SQL statement that has caused the exception
 *
 */
public class WrappedSqlWarning extends SQLWarning {

    private static final long serialVersionUID = 1;
    private final SQLWarning delegate;
    private final String sql;

    /**
     * The warning is linked as cause and as next warning, which is also the next exception, so code
     * reading any of the three chains finds it.
     */
    public WrappedSqlWarning(SQLWarning warning, String sql) {
        this.initCause(warning);
        this.setNextWarning(warning);
        this.delegate = warning;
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

    /**
     * Appends the failing statement to the warning message; a null sql prints as "null".
     */
    public String getMessage() {
        return this.delegate.getMessage() + "\nwhile executing " + this.sql;
    }
}
