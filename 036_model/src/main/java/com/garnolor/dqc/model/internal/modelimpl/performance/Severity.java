package com.garnolor.dqc.model.internal.modelimpl.performance;

/**
 * Only ERROR makes Messages fatal. WARN and FATAL are only logged.
 */
enum Severity {
    ERROR,
    WARN,
    FATAL;
}
