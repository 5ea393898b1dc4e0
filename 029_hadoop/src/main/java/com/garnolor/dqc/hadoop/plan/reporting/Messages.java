package com.garnolor.dqc.hadoop.plan.reporting;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;

/**
 * Collects warning and error texts of a run with their counts, one message per line.
 */
public class Messages {

    private final StringBuilder text = new StringBuilder();

    private int warningsCount;

    private int errorsCount;

    public synchronized void addWarning(String message) {
        // Null messages are ignored and not counted.
        if (message != null) {
            // Each message ends with '\n', so non-empty text always ends with a line break.
            text.append(message).append('\n');
            warningsCount++;
        }
    }

    public synchronized void addError(String message) {
        if (message != null) {
            text.append(message).append('\n');
            errorsCount++;
        }
    }

    public synchronized int getWarningsCount() {
        return warningsCount;
    }

    public synchronized int getErrorsCount() {
        return errorsCount;
    }

    /**
     * @return all collected texts in the order they were added, empty when there are none
     */
    public synchronized String getMessagesAsString() {
        return text.toString();
    }

    /**
     * Sends the collected texts as one entry with both counts; errors win over warnings for the
     * severity and nothing is sent when both counts are zero.
     */
    public synchronized void reportSummary(IRuntimeErrorsReporter reporter) {
        RuntimeErrorSeverity severity;
        if (errorsCount > 0) {
            severity = RuntimeErrorSeverity.ERROR;
        } else if (warningsCount > 0) {
            severity = RuntimeErrorSeverity.WARNING;
        } else {
            return;
        }
        // The arguments are passed warnings first, then errors. The call runs while holding this
        // object's lock.
        reporter.reportError(severity, null, null, "runtime.error.runtime_logged_errors",
                new Object[]{warningsCount, errorsCount}, text.toString());
    }

}
