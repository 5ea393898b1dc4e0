package com.garnolor.dqc.model.internal.modelimpl.performance;

/**
 * ERROR and FATAL make Messages fatal. WARN is only logged.
 */
enum Severity {
    ERROR,
    WARN,
    FATAL;
}
