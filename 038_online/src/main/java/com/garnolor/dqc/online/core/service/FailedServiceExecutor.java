/*
 * Stands in for a real executor and answers every request with the stored message, followed by the
 * cause's stack trace when there is one, written as UTF-8 text. It reports a fatal state to the
 * health sensor and has no model pool, runners, metrics or resources to release.
 */
package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.online.core.IModelRunner;
import com.garnolor.dqc.online.core.RuntimeModelPool;
import com.garnolor.dqc.online.core.ServerSideException;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.spi.ISensorProvider;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A model executor that acts as if the service invocation failed. Contains an error.
 */
public class FailedServiceExecutor implements IServiceExecutor {
    private String message;
    private Throwable cause;

    /**
     * Create a new executor.
     *
     * @param message error message
     * @param cause the cause
     */
    public FailedServiceExecutor(final String message, final Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    @Override
    public void execute(final IRequest request, final IResponse response) throws ServiceExecutionException {
        try {
            // Auto-flush is on. An unsupported encoding name raises an IOException subtype, which
            // the catch below wraps together with write failures.
            final PrintStream ps = new PrintStream(response.getOutputStream(), true, "UTF-8");
            try {
                ps.println(this.message);
                if (this.cause != null) {
                    ps.println();
                    this.cause.printStackTrace(ps);
                }
            } finally {
                // Closing the print stream also closes the response's output stream, so nothing
                // further can be written to this response.
                ps.close();
            }
        } catch (final IOException e) {
            throw new ServerSideException("Cannot write to the output stream", e);
        }
    }

    @Override
    public void reportError(final IResponse response, final ServiceExecutionException e) throws IOException {
        final OutputStream os = response.getOutputStream();
        try {
            // Only the cause's stack trace is written, not the message of e itself, so e is
            // expected to carry a cause.
            e.getCause().printStackTrace(new PrintStream(os, true, "UTF-8"));
        } finally {
            os.close();
        }
    }

    @Override
    public void dispose() {
        /* Do nothing */
    }

    @Override
    public void updateMetrics(final IMetricRegistryGroup parentMetric) {
        /* Do nothing */
    }

    @Override
    public RuntimeModelPool getRuntimeModelPool() {
        /* There is no runtime model pool. */
        return null;
    }

    @Override
    @Deprecated
    public IModelRunner[] getActiveModelRunners() {
        // An empty array rather than null lets callers iterate without a null check.
        return new IModelRunner[0];
    }

    @Override
    public void updateHealthSensor(final ISensorProvider sensor) {
        // The state text is the message plus ". " and the cause's message, or just the message
        // plus ". " when there is no cause.
        sensor.setState(HealthState.FATAL_ERROR, this.message + ". " + (this.cause != null ? this.cause.getMessage() : ""));
        sensor.setRefreshRunnable(1000L, null);
    }
}
