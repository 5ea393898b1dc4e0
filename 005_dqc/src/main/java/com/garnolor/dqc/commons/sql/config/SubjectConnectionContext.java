/*
 * Runs a connection creation action under a JAAS Subject. The action is wrapped in a
 * PrivilegedExceptionAction and passed to Subject.doAs, so the action runs with that subject bound
 * to the access-control context.
 */
package com.garnolor.dqc.commons.sql.config;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;

import javax.security.auth.Subject;

/**
 * {@link IConnectionCreationContext} which connects to the database using given {@link Subject}.
 *
 */
public class SubjectConnectionContext implements IConnectionCreationContext {

    private final Subject subject;

    public SubjectConnectionContext(Subject subject) {
        this.subject = subject;
    }

    @Override
    public <T> T run(IConnectionCreationContextAction<T> action) throws SQLException {
        PrivilegedExceptionAction<T> privilegedExceptionAction = new PrivilegedExceptionAction<T>() {

            @Override
            public T run() throws Exception {
                return action.run();
            }
        };
        try {
            return Subject.doAs(subject, privilegedExceptionAction);
        } catch (PrivilegedActionException e) {
            // doAs reports a checked exception thrown by the action as a
            // PrivilegedActionException; unchecked exceptions pass through unwrapped. An
            // SQLException cause is rethrown as is, so callers see the driver's own error. Any
            // other cause is wrapped in a new SQLException to fit the method's signature.
            Throwable cause = e.getCause();
            if (cause instanceof SQLException) {
                throw (SQLException) cause;
            } else {
                throw new SQLException(cause);
            }
        }
    }
}
