/*
 * Runs one complex step configuration as several instances at once, each on its own thread, so
 * that together they act as a single step. The static createComplexStep chooses between a plain
 * executing step and this wrapper based on the parallelism level. The constructor wraps every
 * endpoint mapping's queues in non-closing delegates and builds one executing step per level. run
 * enqueues all runners on a thread set and waits for them, and any failure of an instance aborts
 * the whole execution.
 */
package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.threads.ThreadSet;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;

/**
 * An encapsulation for multiple instances of one complex step configuration. The step can be run in multiple threads,
 * but takes input and produces output as a single one.
 * 
 * 
 */
public class ParallelComplexStep implements IComplexStep {

    /**
     * Message key for an instance failure, filled with the instance's order index and the
     * exception message.
     */
    private static final String KEY_ERROR = "runtime.error.executing_complex_step";

    private static class StepRunner implements Runnable {

        private final IComplexStep step;
        private final IProcessContext context;
        private final int order;

        public StepRunner(int order, IComplexStep step, IProcessContext context) {
            this.order = order;
            this.step = step;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                step.run();
            } catch (Throwable t) {
                // Catches Throwable so that a failure in any instance, including errors, is
                // reported with that instance's index instead of silently ending its thread.
                context.getErrorProcessingSupport().abortExecution(RuntimeErrorSeverity.INTERNAL_ERROR, KEY_ERROR, t,
                        new Object[]{Integer.valueOf(order), ExceptionUtil.getExceptionMessage(t)});
            }
        }
    }

    /**
     * close does nothing because every instance shares the same underlying queue, so one instance
     * finishing must not close it while others still write; isClosed still reports the shared
     * queue's state.
     */
    private static class NonClosingQueueInput implements IQueueInputEndpoint {

        private final IQueueInputEndpoint delegate;

        public NonClosingQueueInput(IQueueInputEndpoint delegate) {
            this.delegate = delegate;
        }

        @Override
        public void putBatch(IRecord[] records) throws InterruptedException {
            delegate.putBatch(records);
        }

        @Override
        public void close() {
            // don't close original
        }

        @Override
        public boolean isClosed() {
            return delegate.isClosed();
        }
    }

    /**
     * Same idea for reading: an instance that stops reading must not close the queue the other
     * instances still consume from.
     */
    private static class NonClosingQueueOutput implements IQueueOutputEndpoint {

        private IQueueOutputEndpoint delegate;

        public NonClosingQueueOutput(IQueueOutputEndpoint delegate) {
            this.delegate = delegate;
        }

        @Override
        public IRecord[] getBatch() throws InterruptedException {
            return delegate.getBatch();
        }

        @Override
        public void close() {
            // don't close original
        }

        @Override
        public boolean isClosed() {
            return delegate.isClosed();
        }
    }

    private final ThreadSet threads;
    private final StepRunner[] runners;

    public ParallelComplexStep(IParallelComplexStepConfig stepConfig, EndPointMapping[] epm, IAlgorithmContext context)
            throws Exception {
        int parallelism = context.getPerformanceSettings().getParallelismLevel();
        EndPointMapping[] ncepm = new EndPointMapping[epm.length];
        for (int i = 0; i < ncepm.length; i++) {
            ncepm[i] = createNonClosingMapping(epm[i]);
        }
        threads = new ThreadSet(stepConfig.getId() + "#");
        // For a parallelism level of 4 this creates 4 runners, ordered 0 to 3, each with its own
        // step instance but all sharing one wrapped mapping array.
        runners = new StepRunner[parallelism];
        for (int i = 0; i < parallelism; i++) {
            runners[i] = new StepRunner(i, stepConfig.createExecutingComplexStep(ncepm, context),
                    context.getProcessContext());
        }
    }

    /**
     * A missing queue side stays null, so the copied mapping mirrors the original's shape.
     */
    private EndPointMapping createNonClosingMapping(EndPointMapping epm) {
        IQueueInputEndpoint qIn = null;
        IQueueOutputEndpoint qOut = null;
        if (epm.getQueueInputEndpoint() != null) {
            qIn = new NonClosingQueueInput(epm.getQueueInputEndpoint());
        }

        if (epm.getQueueOutputEndpoint() != null) {
            qOut = new NonClosingQueueOutput(epm.getQueueOutputEndpoint());
        }

        return new EndPointMapping(epm.getEndPoint(), qIn, qOut);
    }

    @Override
    public void run() throws Exception {
        threads.enqueue(runners);
        // Blocks until every instance has ended, so callers see this step finish only once all
        // threads are done.
        threads.join();
    }

    public static IComplexStep createComplexStep(IParallelComplexStepConfig stepConfig, EndPointMapping[] epm, IAlgorithmContext context)
            throws Exception {
        // At level 1 or below no wrapper is built and the step gets the original mappings, so it
        // may close its queues itself.
        if (context.getPerformanceSettings().getParallelismLevel() <= 1) {
            return stepConfig.createExecutingComplexStep(epm, context);
        } else {
            return new ParallelComplexStep(stepConfig, epm, context);
        }
    }
}
