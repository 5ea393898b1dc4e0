/*
 * Runs a core model, once per run call, inside a runtime that the constructor builds and starts,
 * and reports the outcome as a RunResult. All logging goes through a composite of two loggers: a
 * problem-indication logger that records whether warnings or fatals occurred, and a string builder
 * logger whose text becomes the result's log. Callers build the runner, add input through
 * ModelInput accessors, call run, read output through ModelOutput accessors, and call dispose to
 * stop the runtime.
 */
package com.garnolor.dqc.api.internal.model.debug;

import com.garnolor.dqc.api.internal.model.ModelImpl;
import com.garnolor.dqc.api.model.debug.IModelRunnerApi;
import com.garnolor.dqc.api.model.debug.IObjectStorageContextApi;
import com.garnolor.dqc.api.model.debug.IRunResultApi;
import com.garnolor.dqc.commons.branding.BrandingConstants;
import com.garnolor.dqc.commons.error.LoggerRuntimeErrorReporter;
import com.garnolor.dqc.commons.logging.loggers.CompositeLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.ProblemIndicationLogger;
import com.garnolor.dqc.commons.logging.loggers.StringBuilderLogger;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.environment.RequestContext;
import com.garnolor.dqc.model.internal.modelimpl.NullMonitoringSupport;
import com.garnolor.dqc.processor.internal.editablemodel.AbstractRuntimeModelBuilder;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;
import com.garnolor.dqc.processor.internal.runner.ThreadBasedRuntimeModelBuilder;

public class ModelRunner implements IModelRunnerApi {
    private final IModel model;
    private final ObjectStorageContext storageContext;
    private final CompositeLogger logger;
    private final RuntimeModel runtimeModel;
    private final ProblemIndicationLogger pil;
    private final StringBuilderLogger streamLogger;
    /**
     * Replaced by prepareRun at the start of each run; once its fatal flag is set, later run calls
     * return it unchanged.
     */
    private RunResult result = new RunResult();
    
    public ModelRunner(ModelImpl modelImpl, IObjectStorageContextApi storageContext) {
        this.model = modelImpl.getCoreModel();
        this.storageContext = (ObjectStorageContext)storageContext;
        pil = new ProblemIndicationLogger();
        streamLogger = new StringBuilderLogger(1024*1024);
        logger = new CompositeLogger(new ILogger[] {pil, streamLogger});
        runtimeModel = initRuntime();
    }

    private RuntimeModel initRuntime() {
        try {
            logger.info(BrandingConstants.VENDOR_PRODUCT_NAME+" engine initialized.");
            logger.info("Creating runtime...");
            // Errors reported by the runtime go to the same composite logger, so pil sees them
            // when run sets the result status.
            IProcessContextSpi processContextSpi = new ProcessContextSpiImpl(storageContext.getCoreContext(), new LoggerRuntimeErrorReporter(logger, true), logger);
            AbstractRuntimeModelBuilder mb = new ThreadBasedRuntimeModelBuilder(1);
            RuntimeModel runtime = mb.createRuntimeModel(model, new NullMonitoringSupport(), processContextSpi);

            logger.info("Starting runtime...");
            // Started only once, here; run only calls run and commit on the runtime.
            runtime.start();
            return runtime;
        } catch (Throwable t) {
            logger.fatal("Error in processor:", t);
            result.setException(t);
            result.setFatal();
            throw new WrappingRuntimeException(t);
        }
    }

    private void prepareRun() {
        result = new RunResult();
        streamLogger.reset();
        pil.reset();
    }
    
    public void dispose() {
        try {
            runtimeModel.stop();
        } catch (Exception e) {
            throw new WrappingRuntimeException("Failed to stop process context.", e);
        }
    }


    public IRunResultApi run() {
        // Once initialization or a run has been marked fatal, later calls return that same result
        // without running, because prepareRun would otherwise reset it.
        if (result.isFatal()) {
            return result;
        }

        // Resets the result and both loggers, so the log and the status cover only this run.
        prepareRun();

        try {
            logger.info("Running runtime...");
            RequestContext rc = new RequestContext(logger);
            runtimeModel.run(rc);
            // The request context is disposed and the runtime committed only when run returns
            // normally; on an exception neither happens.
            rc.dispose();
            runtimeModel.commit();
        } catch (Throwable t) {
            logger.fatal("Error in processor:", t);
            result.setException(t);
            result.setFatal();
        } finally {
            // Status comes from what pil saw during this run: a fatal logged anywhere, even
            // without an exception, marks the result fatal; otherwise any warning marks it as a
            // warning.
            if (pil.isFatalOccured()) {
                result.setFatal();
            } else if (pil.isWarnOccured()) {
                result.setWarning();
            }
            // Set in finally, so the log is attached on success and on failure alike.
            result.setLog(streamLogger.getContent());
        }
        return result;
    }

    /**
     * Package-private for ModelInput and ModelOutput, which look up their step instances in it.
     */
    RuntimeModel getRuntimeModel() {
        return runtimeModel;
    }


}
