/*
 * Unchecked exception for aborted execution; with only the default constructor it carries no
 * message or cause.
 */
package com.garnolor.dqc.model.environment;

public class AbortedExecutionException extends RuntimeException {
    private static final long serialVersionUID = 365499457860799372L;
}
