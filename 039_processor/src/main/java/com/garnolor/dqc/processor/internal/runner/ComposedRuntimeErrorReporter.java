/*
 * Passes each runtime error report and each stop call on to every reporter in the array, in array
 * order. No filtering happens on the way. If one reporter throws, the exception propagates and the
 * later reporters are not called.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorElementType;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;

public class ComposedRuntimeErrorReporter implements IRuntimeErrorsReporter {
    private final IRuntimeErrorsReporter[] reporters;

    public ComposedRuntimeErrorReporter(IRuntimeErrorsReporter[] reporters) {
        // The array is stored as given, so changes made to it later by the caller affect which
        // reporters are called.
        this.reporters = reporters;
    }

    @Override
    public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, String key, Object[] params, Throwable e) {
        // Reporters run one after another on the calling thread, so a slow reporter delays all the
        // ones after it.
        for (IRuntimeErrorsReporter r : reporters) {
            r.reportError(severity, type, path, key, params, e);
        }
    }

    @Override
    public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, String key, Object[] params, String detail) {
        for (IRuntimeErrorsReporter r : reporters) {
            r.reportError(severity, type, path, key, params, detail);
        }
    }

    @Override
    public void stop() {
        for (IRuntimeErrorsReporter r : reporters) {
            r.stop();
        }
    }
}
