package com.garnolor.dqc.commons.sql;

import java.sql.SQLException;

/**
 * An exception indicating an error obtaining a {@link Driver} instance from {@link IDatabaseDriver} instance
 */
public class DatabaseDriverException extends SQLException {

    /**
     * Fixed so that serialized instances stay compatible when the class changes.
     */
    private static final long serialVersionUID = 1698420883996400988L;

    public DatabaseDriverException(String message) {
        super(message);
    }

    /**
     * Extends SQLException so driver failures flow through the same throws clauses as other JDBC
     * errors.
     */
    public DatabaseDriverException(Throwable cause) {
        super(cause);
    }

    public DatabaseDriverException(String message, Throwable cause) {
        super(message, cause);
    }
}
