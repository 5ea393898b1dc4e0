/*
 * Choices for how the writer goes on after an error.
 */
package com.garnolor.dqc.tasks.io.mmm.writer;

public enum MMMErrorAction {
    CONTINUE,
    CONTINUE_AND_DESCRIBE_ERRORS,
    STOP_AND_DESCRIBE_ERRORS
}
