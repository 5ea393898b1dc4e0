/*
 * Forwards runtime errors to one or more reporters through a ComposedRuntimeErrorReporter and
 * records whether any warning or error was seen. Each reportError first updates the flags from the
 * severity and then forwards the call. The logger's visitor sets the same flags on its warning and
 * fatal callbacks, so problems that are only logged count too. The flags only ever turn true, and
 * callers read them after a run to pick a result.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorElementType;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.ProblemIndicationLogger;

public class ProblemIndicatorRuntimeErrorReporter implements IRuntimeErrorsReporter {
    private final ComposedRuntimeErrorReporter reporters;
    /**
     * Volatile because reports and log calls can come from worker threads while another thread
     * reads the flags.
     */
    private volatile boolean warningOccurred = false;
    private volatile boolean errorOccurred = false;
    private final ILogger problemIndicationLogger = new ProblemIndicationLogger(new ProblemIndicationLogger.IProblemVisitor() {
        public void warning(String msg) {
            warningOccurred = true;
        }

        public void fatal(String msg) {
            errorOccurred = true;
        }
    });

    public ProblemIndicatorRuntimeErrorReporter(IRuntimeErrorsReporter reporter) {
        // A single reporter is wrapped in a one-element array, so both constructors use the same
        // composite path.
        this.reporters = new ComposedRuntimeErrorReporter(new IRuntimeErrorsReporter[]{reporter});

    }

    public ProblemIndicatorRuntimeErrorReporter(IRuntimeErrorsReporter[] reporters) {
        this.reporters = new ComposedRuntimeErrorReporter(reporters);
    }

    public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, String key, Object[] params, Throwable e) {
        setStatus(severity);

        reporters.reportError(severity, type, path, key, params, e);
    }

    public boolean isWarningOccurred() {
        return warningOccurred;
    }

    public boolean isErrorOccurred() {
        return errorOccurred;
    }

    public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, String key, Object[] params, String detail) {
        setStatus(severity);

        reporters.reportError(severity, type, path, key, params, detail);
    }

    public void stop() {
        reporters.stop();
    }

    public ILogger getLogger() {
        return problemIndicationLogger;
    }

    private void setStatus(RuntimeErrorSeverity severity) {
        // ERROR and INTERNAL_ERROR mark an error and WARNING marks a warning; any other severity
        // changes neither flag.
        if (severity == RuntimeErrorSeverity.ERROR || severity == RuntimeErrorSeverity.INTERNAL_ERROR) {
            errorOccurred = true;
        }

        if (severity == RuntimeErrorSeverity.WARNING) {
            warningOccurred = true;
        }
    }
}
