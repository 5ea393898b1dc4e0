/*
 * Unchecked exception carrying the cause of a failed project run.
 */
package com.garnolor.dqc.hadoop;

public class ProjectRunnerException extends RuntimeException {
    public ProjectRunnerException(Throwable cause) {
        super(cause);
    }
}
