/*
 * Fans every error report and abort request out to the delegates in the array given at
 * construction, calling them in array order with the same arguments. isExiting asks the delegates
 * in turn and answers true as soon as one of them is exiting. With an empty array, reports and
 * aborts do nothing and isExiting is false. An exception from one delegate propagates at once, so
 * delegates later in the array are not called for that report.
 */
package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;

public class CompositeRuntimeErrorProcessingSupport implements IRuntimeErrorProcessingSupport {
    private final IRuntimeErrorProcessingSupport[] delegates;

    public CompositeRuntimeErrorProcessingSupport(IRuntimeErrorProcessingSupport[] delegates) {
        this.delegates = delegates;
    }

    @Override
    public void reportError(RuntimeErrorSeverity severity, Throwable e,
            String key, Object... params) {
        for (IRuntimeErrorProcessingSupport d : delegates) {
            d.reportError(severity, e, key, params);
        }
    }

    @Override
    public void reportError(RuntimeErrorSeverity severity, String detail,
            String key, Object... params) {
        for (IRuntimeErrorProcessingSupport d : delegates) {
            d.reportError(severity, detail, key, params);
        }
    }

    /**
     * Unlike reportError, this overload takes the key before the detail; both are passed on in the
     * same positions.
     */
    @Override
    public void abortExecution(RuntimeErrorSeverity severity, String key,
            String detail, Object... messageParams) {
        for (IRuntimeErrorProcessingSupport d : delegates) {
            d.abortExecution(severity, key, detail, messageParams);
        }
    }

    @Override
    public void abortExecution(RuntimeErrorSeverity severity, String key,
            Throwable e, Object... messageParams) {
        for (IRuntimeErrorProcessingSupport d : delegates) {
            d.abortExecution(severity, key, e, messageParams);
        }
    }

    @Override
    public boolean isExiting() {
        for (IRuntimeErrorProcessingSupport d : delegates) {
            if (d.isExiting()) {
                return true;
            }
        }
        return false;
    }
}
