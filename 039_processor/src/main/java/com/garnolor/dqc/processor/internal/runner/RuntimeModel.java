/*
 * Drives execution of a process model over the nodes supplied by its RuntimeModelContainer, with a
 * state machine guarded by a one-permit semaphore. After init, start moves the model from none to
 * running. Each run needs running: it registers transactional nodes with the request's
 * transaction, resets queues, runs every node on pooled threads, waits for them and leaves the
 * state finished. Commit or rollback then ends that transaction and returns the state to running,
 * so run can be repeated, while stop returns it to none. An abortable context shared with the
 * process context records aborts; run clears it and abortExecutionManually sets it.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.threads.AsyncExecutorResult;
import com.garnolor.dqc.commons.threads.RunnableSetsProviderByThreadPool;
import com.garnolor.dqc.commons.threads.RunnablesSetAsyncExecutor;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.Semaphore;
import com.garnolor.dqc.model.elements.data.flow.IRecordQueue;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.ITransactionalNode;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IMonitoringSupportAndRepository;
import com.garnolor.dqc.model.environment.IProcessContextInternal;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.IRequestContext;
import com.garnolor.dqc.model.environment.RequestContextDecorator;
import com.garnolor.dqc.model.internal.modelimpl.ProcessContextInternal;
import com.garnolor.dqc.model.internal.modelimpl.SimpleAbortableContext;
import com.garnolor.dqc.model.internal.transaction.ILocalTransaction;
import com.garnolor.dqc.model.internal.transaction.TransactionException;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.processor.internal.runner.parallel.ParallelFilterStepNode;
import com.garnolor.dqc.processor.internal.transaction.FakeTransaction;
import com.garnolor.dqc.processor.internal.transaction.TransactionCoordinatorFactory;

import java.util.Date;

public class RuntimeModel {
    /**
     * Lifecycle values checked by each public transition: start needs none, run and stop need
     * running, commit and rollback need finished.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_FINISHED = 4;

    /**
     * One permit, so P and V bracket every state change and at most one of start, stop, run,
     * commit or rollback proceeds at a time; run holds it for the whole execution.
     */
    private final Semaphore mutex = new Semaphore(1);

    private final SimpleAbortableContext abortable;
    private final ProcessContextInternal context;

    /**
     * Deep node list of the container, sub container nodes included, fetched lazily by ensureNodes
     * and then kept.
     */
    private Node[] nodes;
    private int state = STATE_NONE;
    private IMonitoringSupportAndRepository monitoringSupport;
    private RuntimeModelContainer container;
    private final RunnableSetsProviderByThreadPool threadPool;

    /**
     * The abortable context is created here and passed into the process context, so both are built
     * around the same abort state that isExiting reads.
     */
    RuntimeModel(RunnableSetsProviderByThreadPool threadPool, IProcessContextSpi processContext, IModelContext modelContext) {
        abortable = new SimpleAbortableContext();
        context = new ProcessContextInternal(processContext, abortable, modelContext);
        this.threadPool = threadPool;
    }

    /**
     * Must be called before any method that reads the container, since ensureNodes and every
     * lookup dereference it.
     */
    public void init(RuntimeModelContainer container) {
        this.container = container;
        this.monitoringSupport = container.getMonitoringSupport();
    }

    /**
     * Not synchronized; start, stop and run call it before taking the mutex.
     */
    private void ensureNodes() {
        if (nodes == null) {
            nodes = container.getNodes(true);
        }
    }

    public IProcessStep[] getSteps(boolean deep) {
        return container.getSteps(deep);
    }

    /**
     * Calls start on every node with this model before the state flips to running; if a node
     * throws, the exception propagates, the mutex is released and the state stays none.
     */
    public void start() throws Exception {
        ensureNodes();
        mutex.P();

        try {
            AssertUtil.assertEquals(state, STATE_NONE, "expected state 'none'");

            for (int i = 0; i < nodes.length; i++) {
                nodes[i].start(this);
            }

            state = STATE_RUNNING;
        }
        finally {
            mutex.V();
        }
    }

    /**
     * Only flips the state and stops the process context; the nodes receive no call here.
     */
    public void stop() throws Exception {
        ensureNodes();
        mutex.P();

        try {
            AssertUtil.assertEquals(state, STATE_RUNNING, "expected state 'running'");

            state = STATE_NONE;
            context.stop();
        }
        finally {
            mutex.V();
        }
    }

    /**
     * Pre-launch checks run and print before the mutex is taken; from then on the mutex is held
     * until the model is finished.
     */
    public void run(IRequestContext rc) throws InterruptedException {
        ensureNodes();

        ModelMessages msgs = container.runPreLaunchChecks();
        msgs.printMessages(PluginConfiguration.getInstance().getMessageResources(), context.getLogger());
        mutex.P();
        // The completed request context supplies a request time and a transaction when the caller
        // gave none, and is stored before any branch so a later commit or rollback reads the same
        // transaction.
        rc = completeRequestContext(rc);
        context.setRequestContext(rc);

        // With fatal check results the model is aborted and marked finished without running, so a
        // following commit or rollback still passes its state check.
        if (msgs.isFatal()) {
            // pre-launch checks failed, don't run
            abortable.abortExecution();
            state = STATE_FINISHED;
            mutex.V();
            return;
        }

        // clear any abort left over from a previous execution
        abortable.reset();

        // Failures below are logged as fatal rather than thrown; the finally block still marks the
        // model finished and releases the mutex, even on the early returns.
        ILogger l = context.getLogger();
        try {
            monitoringSupport.reset();

            AssertUtil.assertEquals(state, STATE_RUNNING, "expected state 'running'");

            // Registration happens before the transaction starts; a failed registration ends the
            // run here with the transaction not started.
            ILocalTransaction localTransaction = context.getRequestContext().getTransaction();
            for (Node n : nodes) {
                if (n instanceof ITransactionalNode) {
                    try {
                        ((ITransactionalNode)n).register(localTransaction);
                    } catch (TransactionException e) {
                        l.fatal("Cannot register transaction.", e);
                        return;
                    }
                }
            }
            localTransaction.start();

            // Resets the queues of the container and all its sub containers before any node thread
            // starts.
            resetQueues();

            // Each node adds its own runnables to a fresh executor set from the pool; run starts
            // them and joinAndReturnToPool blocks until all have ended.
            RunnablesSetAsyncExecutor runnersSet = threadPool.createExecutorsSet();
            for (Node n: nodes) {
                n.registerInExecutor(runnersSet);
            }
            try{
                runnersSet.run();
            }catch (Throwable t){
                l.fatal("Cannot start threads.", t);
                return;
            }
            AsyncExecutorResult[] tasksResults = runnersSet.joinAndReturnToPool();
            //check results from tasks
            for (AsyncExecutorResult result : tasksResults) {
                if (result.getT() != null) {
                    l.fatal("Task '" + result.getTaskName()+ "' failed.", result.getT());
                }
            }
        } catch (TransactionException e) {
            l.fatal("Cannot start the transaction. RuntimeModel not executed!", e);
            return;
        } finally {
            state = STATE_FINISHED;
            mutex.V();
        }
    }

    /**
     * Ends the request transaction with success; the state returns to running even if ending
     * throws, which allows another run.
     */
    public void commit() throws Exception {
        mutex.P();

        try {
            AssertUtil.assertEquals(state, STATE_FINISHED, "expected state 'finished'");

            ILocalTransaction localTransaction = context.getRequestContext().getTransaction();
            localTransaction.end(true);
        }
        finally {
            state = STATE_RUNNING;
            mutex.V();
        }
    }

    /**
     * Same as commit, but ends the transaction without success.
     */
    public void rollback() throws Exception {
        mutex.P();

        try {
            AssertUtil.assertEquals(state, STATE_FINISHED, "expected state 'finished'");

            ILocalTransaction localTransaction = context.getRequestContext().getTransaction();
            localTransaction.end(false);
        }
        finally {
            state = STATE_RUNNING;
            mutex.V();
        }
    }

    /**
     * Reports the shared abort state, set by fatal pre-launch checks or by a manual abort.
     */
    public boolean isFatalError() {
        return isExiting();
    }

    /**
     * Fills gaps in the caller's request context by wrapping it in a decorator rather than
     * changing it.
     */
    private IRequestContext completeRequestContext(IRequestContext rc) {
        // The time is captured once here, so every getRequestTime call on the decorator returns
        // the same value; it stays null when the caller supplied a time, and the call is then
        // delegated.
        final Date now = rc.getRequestTime() == null ? new Date() : null;
        final ILocalTransaction ltran;

        // Without a caller transaction, one FakeTransaction over a new coordinator is created here
        // and returned on every call, so run, commit and rollback all use that instance.
        if (rc.getTransaction() == null) {
            ltran = new FakeTransaction(TransactionCoordinatorFactory.createTransactionCoordinator());
        } else {
            ltran = null;
        }

        return new RequestContextDecorator(rc) {
            @Override
            public Date getRequestTime() {
                return (now == null) ? super.getRequestTime() : now;
            }

            @Override
            public ILocalTransaction getTransaction() {
                return (ltran == null) ? super.getTransaction() : ltran;
            }
        };
    }

    public int getState() {
        return state;
    }

    public IProcessStep getStep(String id, String[] componentPath) {
        ProcessStepMessenger m = getStepMessenger(id, componentPath);
        if (m == null) {
            return null;
        } else {
            return m.getStep();
        }
    }

    public ProcessStepMessenger getStepMessenger(String id, String[] componentPath) {
        NodeStepWrapper n = getNodeByStepId(id, componentPath);
        if (n == null) {
            return null;
        } else {
            return new ProcessStepMessenger(n);
        }
    }

    public NodeStepWrapper getNodeByStepId(String id, String[] componentPath){
        return container.getNodeByStepId(id, componentPath);
    }

    public RuntimeModelContainer.RuntimeConnection getConnectionById(String id, String[] componentPath){
        return container.getConnectionById(id, componentPath);
    }

    /**
     * Wraps each step of the optionally deep step list in a new messenger on every call.
     */
    public ProcessStepMessenger[] getNodes(boolean deep) {
        NodeStepWrapper[] nodes = container.getStepWrappers(deep);
        ProcessStepMessenger[] ms = new ProcessStepMessenger[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            NodeStepWrapper n = nodes[i];
            ms[i] = new ProcessStepMessenger(n);
        }
        return ms;
    }

    /**
     * Rejects levels below 1; otherwise forwards the level only to parallel filter nodes and
     * returns false for any other node type.
     */
    public boolean setParallelismLevel(String stepId, int parallelismLevel, String[] componentPath){
        if (parallelismLevel < 1){
            return false;
        }

        Node node = getNodeByStepId(stepId, componentPath).getNode();
        if (node instanceof ParallelFilterStepNode){
            return ((ParallelFilterStepNode)node).setParallelismLevel(stepId, parallelismLevel);
        }

        return false;
    }

    /**
     * Nodes that are not parallel filters count as level 1.
     */
    public int getParallelismLevel(String stepId, String[] componentPath){
        Node node = getNodeByStepId(stepId, componentPath).getNode();
        if (node instanceof ParallelFilterStepNode){
            return ((ParallelFilterStepNode)node).getParallelismLevel();
        }

        //default
        return 1;
    }

    public void resetQueues() {
        container.resetQueues();
    }

    public IMonitoringSupportAndRepository getMonitoringSupport() {
        return monitoringSupport;
    }

    /**
     * Finds the NodeStepWrapper in this model that was produced from the provided process step
     * @param processStep the process step whose product we search for
     * @return the NodeStepWrapper that was produced form the provided process step, or null if no such step was found
     */
    public NodeStepWrapper getNodeByStep(IProcessStep processStep) {
        return container.getNodeByStep(processStep);
    }

    /**
     * Returns at once if already exiting, so the user-abort error is reported once per abort; the
     * flag is set before the queues are closed.
     */
    public void abortExecutionManually() {
        if (isExiting()) {
            return;
        }
        context.reportError(RuntimeErrorSeverity.ERROR, null, null, (String)null, "runtime.error.user_abort");
        abortable.abortExecution();

        // The container is null before init, in which case only the error and the abort flag are
        // recorded.
        if (container != null) {
            for (IRecordQueue q : container.getAllQueues()) {
                q.close();
            }
        }
    }

    public boolean isExiting() {
        return abortable.isExiting();
    }

    public IProcessContextInternal getContext() {
        return context;
    }
}
