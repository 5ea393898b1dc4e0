package com.garnolor.dqc.commons.sql.config;

import java.sql.SQLException;

/**
 * Action done in context of a JDBC connection
 */
@FunctionalInterface
public interface IConnectionCreationContextAction<T> {

    /**
     * Runs the action and may throw SQLException, which the creation context can pass on
     * unchanged.
     */
    T run() throws SQLException;
}
