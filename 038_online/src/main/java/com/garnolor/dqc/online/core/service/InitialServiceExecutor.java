/*
 * Placeholder executor that answers every request with a fixed text message and reports a WARNING
 * health state carrying that same message. OnlineServiceBase installs one with "Service not
 * initialized" until update supplies a real executor; it has no model pool, registers no metrics
 * and releases nothing on dispose.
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

public class InitialServiceExecutor implements IServiceExecutor {

    private String message;

    public InitialServiceExecutor(String message) {
        this.message = message;
    }

    @Override
    public void execute(IRequest request, IResponse response) throws ServiceExecutionException {
        try {
            // Autoflush on and UTF-8 encoding; an unsupported encoding would be an IOException,
            // handled by the catch below.
            PrintStream ps = new PrintStream(response.getOutputStream(), true, "UTF-8");
            try {
                ps.println(message);
            } finally {
                // Closing the PrintStream also closes the response stream it wraps.
                ps.close();
            }
        } catch (IOException e) {
            // Any IOException from getting or writing the stream surfaces as a
            // ServerSideException, so callers only handle ServiceExecutionException.
            throw new ServerSideException("Cannot write to the output stream", e);
        }
    }

    @Override
    public void reportError(IResponse response, ServiceExecutionException e) throws IOException {
        OutputStream os = response.getOutputStream();
        try {
            // Prints the stack trace of the wrapped cause, not of e itself, as UTF-8 text into the
            // response.
            e.getCause().printStackTrace(new PrintStream(os, true, "UTF-8"));
        } finally {
            os.close();
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public void updateHealthSensor(ISensorProvider sensor) {
        sensor.setState(HealthState.WARNING, message);
        // No runnable is given, so the WARNING state and message set above are never refreshed.
        sensor.setRefreshRunnable(1000L, null);
    }

    @Override
    public void updateMetrics(IMetricRegistryGroup parentMetric) {
    }

    @Override
    public RuntimeModelPool getRuntimeModelPool() {
        return null;
    }

    @Override
    @Deprecated
    public IModelRunner[] getActiveModelRunners() {
        // An empty array rather than null, so callers can iterate without checks.
        return new IModelRunner[0];
    }
}
