package com.garnolor.dqc.commons.sql.config;

import java.sql.SQLException;

/**
 * Context in which a JDBC connection is opened.
 *
 */
public interface IConnectionCreationContext {

    /**
     * Executes given action in the context represented by this connection creation context.
     *
     * @param contextAction action to be run
     * @param <T> return type of the action
     * @return return value produced by the action
     * @throws SQLException in case the action fails
     */
    <T> T run(IConnectionCreationContextAction<T> contextAction) throws SQLException;
}
