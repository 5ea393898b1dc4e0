/*
 * Runs one complex step as an executor-driven node. The constructor casts the wrapped step to
 * IComplexStep, and registerInExecutor submits a RunnableNode task that calls runNode. Each run
 * installs the thread-local map saved earlier, runs the step, and reports any Throwable instead of
 * throwing it. It then marks the node finished, closes the wrapper's queues, and stores the
 * released thread-local map for the next run. Transaction registration is forwarded only when the
 * step itself is transactional.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.threads.AtcThreadLocal;
import com.garnolor.dqc.commons.threads.RunnablesSetAsyncExecutor;
import com.garnolor.dqc.model.elements.steps.CreateStepException;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.ITransactionalNode;
import com.garnolor.dqc.model.internal.transaction.ILocalTransaction;
import com.garnolor.dqc.model.internal.transaction.TransactionException;

/**
 * Node for complex step.
 */
public class ComplexStepNode extends Node implements IRunnableNode, ITransactionalNode {
    /**
     * Step instance.
     */
    private final IComplexStep step;
    /**
     * Step wrapper.
     */
    private final StepWrapperForNode stepWrapper;
    /**
     * ThreadLocal during run.
     */
    private volatile AtcThreadLocal.AtcThreadLocalMap atlm;

    /**
     * Constructs complex step node
     *
     * @param stepWrapper step wrapper
     * @param container   runtime model container
     * @throws CreateStepException if step couldn't be created/initialized
     */
    public ComplexStepNode(StepWrapperForNode stepWrapper, RuntimeModelContainer container) throws CreateStepException {
        super(stepWrapper.getStepRef(), stepWrapper.getStep(), stepWrapper.getMonitoring(), container, stepWrapper.getRuntimeReporting());
        this.stepWrapper = stepWrapper;
        try {
            // A step of the wrong type makes this cast fail with ClassCastException, which is
            // rethrown as CreateStepException naming the referenced step.
            step = (IComplexStep) stepWrapper.getStep();
        } catch (Exception e) {
            throw new CreateStepException(stepWrapper.getStepRef().getStep(), e);
        }
    }

    @Override
    public void register(ILocalTransaction transaction) throws TransactionException {
        // A step that is not an ITransactionalNode is never registered, so the call does nothing.
        if (step instanceof ITransactionalNode) {
            ((ITransactionalNode) step).register(transaction);
        }
    }

    @Override
    public void runNode() throws Exception {
        try {
            // The map is the one captured by releaseMap at the end of an earlier run; before any
            // run the field still holds null.
            AtcThreadLocal.setMap(atlm);
            this.step.run();
        } catch (Throwable e) {
            // Every Throwable is caught here, including Errors, so failures reach the error
            // reporting and never leave runNode.
            reportRuntimeError(e);
        } finally {
            // Finishing the node comes before closing the queues and releasing the thread-local
            // map, and the finally block runs whether or not the step failed.
            nodeFinished();
            stepWrapper.closeQueues();
            // The field is volatile, so a later run on a different executor thread sees the map
            // saved here.
            atlm = AtcThreadLocal.releaseMap();
        }
    }

    @Override
    protected void registerInExecutor(RunnablesSetAsyncExecutor executor) {
        executor.registerTask(new RunnableNode(this.runtimeModel, this), getName());
    }
}
