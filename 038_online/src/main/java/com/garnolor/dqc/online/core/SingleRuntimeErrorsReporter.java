/*
 * Keeps a single error record across reports and replaces it only with a strictly more severe one,
 * so after a run it holds the first error of the highest severity reported. Reports that carry a
 * Throwable are turned into stack-trace text and then take the same path. The model runner resets
 * the reporter before each run and reads the record afterwards.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorElementType;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reporter keeping only the most severe reported error.
 */
public class SingleRuntimeErrorsReporter implements IRuntimeErrorsReporter {
    private ErrorDetail errorDetail;

    @Override
    public void reportError(
        final RuntimeErrorSeverity severity,
        final RuntimeErrorElementType type,
        final String[] path,
        final String key,
        final Object[] params,
        final String detail) {
        // Severity is compared by enum ordinal, so a later constant counts as more severe. Because
        // the test is strictly greater, a report of equal severity keeps the earlier record.
        if (this.errorDetail == null
            || severity.ordinal() > this.errorDetail.getSeverity().ordinal()) {
            this.errorDetail = new ErrorDetail(severity, type, path, key, params, detail);
        }
    }

    @Override
    public void reportError(
        final RuntimeErrorSeverity severity,
        final RuntimeErrorElementType type,
        final String[] path,
        final String key,
        final Object[] params,
        final Throwable t) {
        // Stays empty when no Throwable is given, so the other overload always receives a non-null
        // detail string.
        String detail = "";
        if (t != null) {
            final StringWriter writer = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(writer);
            t.printStackTrace(printWriter);
            detail = writer.toString();
        }
        reportError(severity, type, path, key, params, detail);

    }

    @Override
    public void stop() {

    }

    /**
     * Reset error reporter.
     */
    public void reset() {
        // Clearing is needed so that an error from a previous run does not make errorOccured true
        // for the next one.
        this.errorDetail = null;
    }

    /**
     * @return true iff an error of severity ERROR or higher has been reported.
     */
    public boolean errorOccured() {
        // A stored record whose severity ranks below ERROR gives false, even though getErrorDetail
        // still returns it.
        return this.errorDetail != null && this.errorDetail.getSeverity() != null
            && this.errorDetail.getSeverity().ordinal() >= RuntimeErrorSeverity.ERROR.ordinal();
    }

    /**
     * @return Detail of the most severe reported error.
     */
    public ErrorDetail getErrorDetail() {
        return this.errorDetail;
    }
}
