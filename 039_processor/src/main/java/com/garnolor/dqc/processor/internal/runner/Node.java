/*
 * Node groups one or more process steps, each held in a NodeStepWrapper that points back to it,
 * and gives subclasses shared plumbing for running them. A subclass registers itself with an
 * executor, and start hands it the runtime model. When its work is done, nodeFinished notifies the
 * listeners. Failures thrown while running go to reportRuntimeError, which asks the
 * error-processing support to abort the whole execution. The step array is fixed at construction,
 * and lookups walk it in order, either by id or by step instance.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.commons.threads.RunnablesSetAsyncExecutor;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.monitoring.CounterGroup;

import java.io.EOFException;
import java.io.IOException;

public abstract class Node {
    /**
     * Stays null until start is called; subclasses read it once the model is running.
     */
    protected RuntimeModel runtimeModel;
    protected final RuntimeModelContainer container;
    private final IRuntimeErrorProcessingSupport runtimeErrorProcessingSupport;

    private final NodeStepWrapper[] steps;
    private final ListenerCollection<INodeListener> listeners = new ListenerCollection<INodeListener>(INodeListener.class);

    protected Node(IStepReference step, IProcessStep stepInstance, CounterGroup monitoring, RuntimeModelContainer container, IRuntimeErrorProcessingSupport runtimeErrorProcessingSupport) {
        this.container = container;
        this.runtimeErrorProcessingSupport = runtimeErrorProcessingSupport;

        // In the single-step form the wrapper gets this node as owner at once, so getStep() holds
        // for such nodes.
        steps = new NodeStepWrapper[] { new NodeStepWrapper(step, stepInstance, monitoring, this) };
    }

    protected Node(NodeStepWrapper[] steps, RuntimeModelContainer container, IRuntimeErrorProcessingSupport runtimeErrorProcessingSupport) {
        this.steps = steps;
        for (NodeStepWrapper step : steps) {
            // Wrappers built without an owner get it here, so getComponentPath on any of them
            // resolves through this node's container.
            step.setOwner(this);
        }
        this.container = container;
        this.runtimeErrorProcessingSupport = runtimeErrorProcessingSupport;
    }

    public NodeStepWrapper[] getSteps() {
        return steps;
    }

    public String getName() {
        if (steps.length == 1) {
            return steps[0].getId();
        } else {
            StringBuilder name = new StringBuilder();
            for (int i = 0; i < steps.length; i++) {
                if (i > 0) {
                    name.append(' ');
                }
                name.append(steps[i].getId());
            }
            return name.toString();
        }
    }

    void start(RuntimeModel runtimeModel) {
        this.runtimeModel = runtimeModel;
    }

    /**
     * Register in executor, prepare for start.
     */
    protected abstract void registerInExecutor(RunnablesSetAsyncExecutor executor);

    protected void nodeFinished() {
        listeners.getProxy().finish();
    }

    public void reportRuntimeError(Throwable e) {
        if (runtimeErrorProcessingSupport != null) {
            if (!runtimeErrorProcessingSupport.isExiting()) {
                // IOExceptions other than EOFException are reported as ERROR with the I/O key, and
                // everything else, EOFException included, counts as INTERNAL_ERROR. Nothing is
                // reported when there is no support object or when it already reports that it is
                // exiting.
                if (e instanceof IOException && !(e instanceof EOFException)) {
                    runtimeErrorProcessingSupport.abortExecution(RuntimeErrorSeverity.ERROR, "runtime.error.io_error", e, new Object[]{ExceptionUtil.getExceptionMessage(e)});
                } else {
                    runtimeErrorProcessingSupport.abortExecution(RuntimeErrorSeverity.INTERNAL_ERROR, "runtime.internal_error.step_fatal_error", e, new Object[]{ExceptionUtil.getExceptionMessage(e)});
                }
            }
        }
    }

    public String[] getComponentPath() {
        return container.getPath();
    }

    protected NodeStepWrapper getStep() {
        // Only single-step nodes may call this, because the assertion fails for any other step
        // count.
        AssertUtil.assertEquals(steps.length, 1, "Internal error.");
        return steps[0];
    }

    public NodeStepWrapper getStepById(String id) {
        if (id == null) {
            return null;
        }
        for (NodeStepWrapper s : steps) {
            // Matches by id equality. A null id matches nothing, and with duplicate ids the first
            // one in array order wins.
            if (id.equals(s.getId())) {
                return s;
            }
        }
        return null;
    }

    public NodeStepWrapper getStep(IProcessStep step) {
        if (step == null) {
            return null;
        }
        for (NodeStepWrapper s : steps) {
            // Matches by reference identity, not equals, so only the exact instance the wrapper
            // holds is found.
            if (step == s.getStepInstance()) {
                return s;
            }
        }
        return null;
    }

    public void addListener(INodeListener listener) {
        listeners.addListener(listener);
    }
}
