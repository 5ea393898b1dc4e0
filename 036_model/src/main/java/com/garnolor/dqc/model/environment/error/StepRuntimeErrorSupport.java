package com.garnolor.dqc.model.environment.error;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;

/**
 * Helper for error handling. This one is handed out to steps. To know all error, one needs to use IRuntimeErrorProcessingSupport directly.
 * 
 * 
 */
public class StepRuntimeErrorSupport {

    /**
     * Error processing object reference
     */
    private final IRuntimeErrorProcessingSupport runtimeErrorSupport;

    /**
     * Constructor.
     * 
     * @param runtimeErrorSupport
     */
    public StepRuntimeErrorSupport(IRuntimeErrorProcessingSupport runtimeErrorSupport) {
        this.runtimeErrorSupport = runtimeErrorSupport;
    }

    /**
     * Signals reported error severity with cause.
     * 
     * @param severity
     *            severity of error
     * @param cause
     *            throwable - cause of error
     * @param key
     *            error key
     * @param parameters
     *            error parameters
     * @throws RuntimeErrorAbortException
     *             in case of error severity
     */
    public void reportError(RuntimeErrorSeverity severity, Throwable cause, String key, Object[] parameters) {
        // Once processing is exiting, reports are dropped silently, so nothing is logged or
        // aborted a second time during shutdown.
        if (!runtimeErrorSupport.isExiting()) {
            // Only the ERROR severity aborts execution; every other severity is reported and
            // processing goes on.
            if (RuntimeErrorSeverity.ERROR.equals(severity)) {
                runtimeErrorSupport.abortExecution(severity, key, cause, parameters);
            } else {
                runtimeErrorSupport.reportError(severity, cause, key, parameters);
            }
        }
    }

    /**
     * Signals reported error severity with cause.
     * 
     * @param severity
     *            severity of error
     * @param detail
     *            error details (exception detail)
     * @param key
     *            error key
     * @param parameters
     *            error parameters
     * @throws RuntimeErrorAbortException
     *             in case of error severity
     */
    public void reportError(RuntimeErrorSeverity severity, String detail, String key, Object[] parameters) {
        // Same rules as the Throwable form above, with a text detail in place of the cause.
        if (!runtimeErrorSupport.isExiting()) {
            if (RuntimeErrorSeverity.ERROR.equals(severity)) {
                runtimeErrorSupport.abortExecution(severity, key, detail, parameters);
            } else {
                runtimeErrorSupport.reportError(severity, detail, key, parameters);
            }
        }
    }

}
