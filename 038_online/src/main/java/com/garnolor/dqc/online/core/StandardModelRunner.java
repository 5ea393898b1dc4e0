package com.garnolor.dqc.online.core;

import com.garnolor.dqc.model.environment.IRequestContext;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;

import java.io.File;

/**
 * Standard implementation of a model runner.
 */
public class StandardModelRunner implements IModelRunner {

    private final String name;
    private final File configFile;
    /** Runtime model under control. */
    protected final RuntimeModel runtimeModel;
    /** Logger. */
    protected CorrelationIdLogger logger;

    /**
     * Constructor.
     *
     * @param runtimeModel Runtime model under control.
     * @param logger Logger.
     * @param name Name of model runner.
     * @param configFile The configuration file to use for creating the {@code runtimeModel}.
     *             May be {@code null}.
     * @param sessionId session id
     * @param errorReporter collector of runtime errors
     */
    public StandardModelRunner(
        final RuntimeModel runtimeModel,
        final CorrelationIdLogger logger,
        final String name,
        final File configFile,
        final int sessionId,
        final SingleRuntimeErrorsReporter errorReporter) {
        this.runtimeModel = runtimeModel;
        this.logger = logger;
        this.name = name;
        this.configFile = configFile;
        this.sessionId = sessionId;
        this.errorReporter = errorReporter;
    }

    private final int sessionId;

    /**
     * @return the configuration file of the runtime model, may be null
     */
    public File getConfigFile() {
        return this.configFile;
    }

    /**
     * Collector of runtime errors.
     */
    private final SingleRuntimeErrorsReporter errorReporter;

    @Override
    public void run(final IRequestContext rc) throws Exception {
        // Starts out true so that any exception thrown before the outcome is known leads to a
        // rollback in the finally block.
        boolean failed = true;
        try {
            this.logger.setCorrelationId(rc.getCorrelationId());
            // The reporter is cleared before running so its detail describes only this request.
            this.errorReporter.reset();
            this.runtimeModel.run(rc);
            // Only the model's fatal error flag decides commit or rollback; errors sitting in the
            // reporter alone do not cause a rollback.
            failed = this.runtimeModel.isFatalError();
            if (failed) {
                throw new RuntimeErrorReporterException("Configuration execution failed.", this.errorReporter.getErrorDetail());
            }
        } finally {
            if (failed) {
                // Runs on the fatal error path and on any exception, and a failure here replaces
                // the original exception.
                this.runtimeModel.rollback();
            } else {
                this.runtimeModel.commit();
            }
        }
    }

    @Override
    public RuntimeModel getRuntimeModel() {
        return this.runtimeModel;
    }


    @Override
    public void dispose() {
        // A failure to stop is logged and not rethrown, so disposal never fails for the caller.
        try {
            this.runtimeModel.stop();
        } catch (final Exception e) {
            this.logger.fatal("Cannot stop the runtime model", e);
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getRunnerId() {
        return this.sessionId;
    }
}
