/*
 * Runs a model once from start to finish and turns the outcome into a numeric result code. run
 * builds a runtime model through a ThreadBasedRuntimeModelBuilder with a monitoring customizer and
 * an optional record-limit customizer, and may start CPU-affinity and development monitors. It
 * then starts, runs, commits or rolls back, and stops the model, calling the inherited hooks
 * around these phases. Errors go to a ProblemIndicatorRuntimeErrorReporter, whose flags decide the
 * code. The current runtime model is guarded by this object's lock, so another thread can stop or
 * query the execution while run is in progress.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.CompositeLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.model.elements.CycleInModelDetectedException;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.environment.RequestContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.processor.internal.editablemodel.AbstractRuntimeModelBuilder;
import com.garnolor.dqc.processor.internal.management.CpuAffinityMonitor;
import com.garnolor.dqc.processor.internal.management.DevelopmentProcessMonitor;
import com.garnolor.dqc.processor.internal.monitoring.ModelMonitoringCustomizer;

import java.text.DecimalFormat;

public class Processor extends AbstractProcessor {
    final public static int RES_CODE_OK = 0;
    final public static int RES_CODE_WARN = 1;
    final public static int RES_CODE_ERROR = 2;

    /**
     * Seconds per hour, minute and second, used as divisors by elapsedTimeToString.
     */
    private static final int[] TIME_CONSTANTS = {3600, 60, 1};

    private final IModel model;

    private final int defaultParallelismLevel;
    private final long recordLimit;
    private final ILogger runtimesLogger;
    private final ProblemIndicatorRuntimeErrorReporter runtimeErrorsReporter;
    private final IMessageResources ress;
    private final ILogger overviewLogger;

    private RuntimeModel runtimeModel;

    private final int maxCpuCount;
    private final boolean guiRequired;

    public Processor(
            IModel model,
            int defaultParallelismLevel,
            long recordLimit,
            int maxCpuCount,
            boolean guiRequired,
            ILogger runtimesLogger,
            ILogger allLogger,
            IRuntimeErrorsReporter reporter,
            IMessageResources ress) {

        this.model = model;
        this.defaultParallelismLevel = defaultParallelismLevel;
        this.recordLimit = recordLimit;
        this.maxCpuCount = maxCpuCount;
        this.guiRequired = guiRequired;
        this.overviewLogger = allLogger;
        runtimeErrorsReporter = new ProblemIndicatorRuntimeErrorReporter(reporter);

        // Step log output also goes to the problem-indication logger, so warnings and fatal
        // messages logged during the run affect the result as well.
        this.runtimesLogger = new CompositeLogger(new ILogger[]{
                runtimesLogger,
                runtimeErrorsReporter.getLogger()
        });

        this.ress = ress;
    }

    /**
     * Runs the runtime engine. The return code of processor is based on run status and can be one of:
     * <p/>
     * RES_CODE_OK to indicate successful finish
     * RES_CODE_WARN to signal finish with warnings
     * RES_CODE_ERROR to signal finish with errors
     *
     * @return return code described above.
     */
    public int run() throws Exception {
        final long startTime = System.currentTimeMillis();
        // Only the finally block changes this, based on the reporter's flags.
        int res = RES_CODE_OK;

        try {
            overviewLogger.info(ress.getMessage("runtime.engine.initialized"));

            overviewLogger.info(ress.getMessage("runtime.info.creating"));

            AbstractRuntimeModelBuilder mb = new ThreadBasedRuntimeModelBuilder(defaultParallelismLevel);

            MonitoringRuntimeRepository mr = new MonitoringRuntimeRepository();
            mb.addCustomizer(new ModelMonitoringCustomizer(mr));

            // A positive limit adds the limited-queue customizer; zero or a negative value adds
            // none.
            if (recordLimit > 0) {
                mb.addCustomizer(new LimitedQueueModelCustomizer(recordLimit));
            }

            // In the same way, only a positive CPU count starts the affinity monitor.
            if (maxCpuCount > 0) {
                new CpuAffinityMonitor(maxCpuCount).start(overviewLogger);
            }

            if (guiRequired) {
                new DevelopmentProcessMonitor().start(overviewLogger);
            }

            // Monitoring hooks run before the builder customizer hooks, and both run before the
            // runtime model is created, so they can still change how it is built.
            runCustomizeMonitoringHooks(mr);

            runCustomizersHooks(mb);

            IProcessContextSpi context = new ProcessContextSpiImpl(
                    new DefaultObjectStorageContext(),
                    runtimeErrorsReporter,
                    runtimesLogger);

            // Assigned under the lock so that stopExecution, isExiting and getRuntimeModel, which
            // synchronize on the same object, see the new model.
            synchronized (this) {
                runtimeModel = mb.createRuntimeModel(model, mr, context);
            }

            overviewLogger.info(ress.getMessage("runtime.info.starting"));

            runBeforeStartHooks();

            runtimeModel.start();

            overviewLogger.info(ress.getMessage("runtime.info.running"));

            RequestContext rc = new RequestContext(runtimesLogger);
            // The request context carries the step logger into the run and is disposed once run
            // returns.
            runtimeModel.run(rc);
            rc.dispose();

            // A fatal error rolls back the model's work and anything else commits it; stop follows
            // in both cases.
            if (runtimeModel.isFatalError()) {
                runtimeModel.rollback();
            } else {
                runtimeModel.commit();
            }

            overviewLogger.info(ress.getMessage("runtime.info.stopping"));
            runtimeModel.stop();

            runAfterStopHooks();

            runtimeModel = null;

            overviewLogger.info(ress.getMessage("runtime.info.finished"));
        } catch (CycleInModelDetectedException e) {
            // A cycle is reported as an ERROR with no element path, so the run ends with
            // RES_CODE_ERROR.
            runtimeErrorsReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.cycle_in_model_detected", new Object[]{}, "");
        } catch (Throwable e) {
            Throwable root = ExceptionUtil.getRootCause(e);
            // The root cause is checked, so an OutOfMemoryError wrapped in other exceptions still
            // gets the out-of-memory message.
            if (root instanceof OutOfMemoryError) {
                runtimeErrorsReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.out_of_memory_error_launch", new Object[]{}, e);
            } else {
                runtimeErrorsReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.error_in_processor", new Object[]{ExceptionUtil.getExceptionMessage(e)}, e);
            }
        } finally {
            long endTime = System.currentTimeMillis();
            // Elapsed time in whole seconds; integer division drops any fraction.
            String elapsedTimeMsg = elapsedTimeToString((endTime - startTime) / 1000);

            // Errors take precedence over warnings, so a run with both ends with RES_CODE_ERROR.
            if (runtimeErrorsReporter.isErrorOccurred()) {
                overviewLogger.warn(ress.getMessage("runtime.info.completedErrors", new Object[]{elapsedTimeMsg}));
                res = RES_CODE_ERROR;
            } else if (runtimeErrorsReporter.isWarningOccurred()) {
                overviewLogger.warn(ress.getMessage("runtime.info.completedWarnings", new Object[]{elapsedTimeMsg}));
                res = RES_CODE_WARN;
            } else {
                overviewLogger.info(ress.getMessage("runtime.info.completedSuccessfully", new Object[]{elapsedTimeMsg}));
            }
        }

        return res;
    }

    public IModel getModel() {
        return model;
    }

    public synchronized RuntimeModel getRuntimeModel() {
        return runtimeModel;
    }

    private String elapsedTimeToString(long totalSeconds) {
        DecimalFormat df = new DecimalFormat("00");
        StringBuffer sb = new StringBuffer();

        long left = totalSeconds;
        // Each unit divides what is left and keeps the remainder. For example, 3725 seconds gives
        // 1 hour, then 125 / 60 = 2 minutes, then 5 seconds, printed "01:02:05". The "00" format
        // pads to two digits, but an hour count above 99 is printed in full.
        for (int i = 0; i < TIME_CONSTANTS.length; i++) {
            sb.append(df.format(left / TIME_CONSTANTS[i]));
            if (i < TIME_CONSTANTS.length - 1) {
                sb.append(":");
            }
            left %= TIME_CONSTANTS[i];
        }

        return sb.toString();
    }

    public synchronized void stopExecution() {
        // Before the model exists, or after run has cleared it, there is nothing to abort.
        if (runtimeModel != null) {
            runtimeModel.abortExecutionManually();
        }

    }

    public synchronized boolean isExiting() {
        if (runtimeModel != null) {
            return runtimeModel.isExiting();
        } else {
            return false;
        }

    }
}
