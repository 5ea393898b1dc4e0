package com.garnolor.dqc.tasks.io.mmm.writer;

/**
 * Levels at which writer errors can be reported.
 */
public enum MMMErrorReporting {
    NONE,
    WARNING,
    ERROR
}
