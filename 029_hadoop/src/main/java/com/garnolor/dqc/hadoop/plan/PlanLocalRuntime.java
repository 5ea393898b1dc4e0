/*
 * Runs a plan model in this process through the processor engine and lets a caller poll progress
 * while it runs. run creates an engine runner with the launch model's parallelism, publishes it to
 * the nested info handler for the length of the run, and tears everything down afterwards. The
 * handler copies the runner's counter groups under a lock and feeds them to one long-lived
 * progress estimator. It returns null whenever no run is active.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.hadoop.runner.ILocalModelRuntime;
import com.garnolor.dqc.hadoop.runner.RemoteRunnerBase;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.processor.engine.ProcessorEngine;

/**
 * Local launch runtime support.
 */
public class PlanLocalRuntime implements ILocalModelRuntime {
    private final PlanLaunchModel launchModel;
    private final PlanExecutionInfoHandler executionInfoHandler;

    public PlanLocalRuntime(PlanLaunchModel launchModel) {
        this.launchModel = launchModel;
        this.executionInfoHandler = new PlanExecutionInfoHandler();
    }

    @Override
    public boolean run(ILogger logger) throws Exception {
        IModel model = this.launchModel.getDqcModel();
        IObjectStorageContext osc = new DefaultObjectStorageContext();
        ProcessorEngine.Runner runner = ProcessorEngine.INSTANCE.createRunner(model, this.launchModel.env.getParallelism(), logger, osc);
        // The runner is published before run() starts, so progress polls from other threads can
        // see counters throughout the run.
        executionInfoHandler.setRunner(runner);
        try {
            return runner.run();
        } finally {
            // The handler is cleared before the runner is stopped and the storage context
            // disposed. A poll that arrives during teardown therefore returns null rather than
            // reading a stopped runner.
            executionInfoHandler.setRunner(null);
            runner.stop();
            osc.dispose();
        }
    }

    @Override
    public RemoteRunnerBase.IExecutionInfoHandler infoHandler() {
        return executionInfoHandler;
    }

    private static class PlanExecutionInfoHandler implements RemoteRunnerBase.IExecutionInfoHandler {
        private ProcessorEngine.Runner runner;
        private final Object lock = new Object();
        /**
         * There is one estimator per handler, kept across polls, so the start times it records for
         * running groups carry over between calls.
         */
        private final PlanLocalProgressEstimator progressEstimator;

        public PlanExecutionInfoHandler() {
            this.progressEstimator = new PlanLocalProgressEstimator();
        }

        @Override
        public void kill() throws Exception {
            System.exit(3);
        }

        @Override
        public Object getInfoBean() {
            return null;
        }

        public void setRunner(ProcessorEngine.Runner runner) {
            synchronized (lock) {
                this.runner = runner;
            }
        }

        @Override
        public Double getProgressPercentage() {
            // This unsynchronized check gives a quick null when idle. The value is checked again
            // under the lock because setRunner may clear it in between. Only the copy of the
            // groups is taken under the lock; the estimate runs outside it, so setRunner is not
            // held up.
            if (runner == null) {
                return null;
            }

            CounterGroup[] groups;
            synchronized (lock) {
                if (runner == null) {
                    return null;
                }
                groups = runner.getRuntimeModel().getMonitoringSupport().getCopyOfGroups();
            }

            return progressEstimator.estimateProgressPercentage(groups);
        }
    }
}
