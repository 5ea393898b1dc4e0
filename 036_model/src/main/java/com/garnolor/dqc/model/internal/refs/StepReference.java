/*
 * Wraps one step config and exposes its endpoints through references whose behaviour depends on a
 * strategy chosen from the mode and disabled flag. The endpoint references are cached and rebuilt
 * from the strategy on construction, on every getEndpoints call and after each strategy switch.
 * Each rebuild passes in the old references so they are reused. Validation, step creation and
 * endpoint shape all delegate to the current strategy. Switching calls detach on the old strategy
 * before the new one is installed.
 */
package com.garnolor.dqc.model.internal.refs;

import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.IRuntimeContainerProvider;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;

import java.util.HashMap;
import java.util.Map;

public class StepReference implements IStepReference {

    public IProcessStepConfig step;

    /**
     * Field initializers run before the constructor body, so the refreshEndPoints call there
     * already has a strategy matching the initial mode.
     */
    private IStepModeStrategy strategy = new NormalModeStrategy(this);
    private StepMode mode = StepMode.NORMAL;
    private boolean disabled = false;

    public StepReference(IProcessStepConfig step) {
        super();
        this.step = step;
        refreshEndPoints();
    }

    public IProcessStepConfig getStep() {
        return this.step;
    }

    /**
     * Rebuilds first so callers see the step's current endpoints, and returns an array copy so
     * callers cannot alter the cache.
     */
    public IEndPointReference[] getEndpoints() {
        refreshEndPoints();
        return endpoints.clone();
    }

    private IEndPointReference[] endpoints;

    /**
     * Keys the previous references by their endpoint so the strategy can hand back the same
     * objects.
     */
    private void refreshEndPoints() {
        Map oldEps = new HashMap();
        if (endpoints != null) {
            for (int i = 0; i < endpoints.length; i++) {
                oldEps.put(endpoints[i].getEndPoint(), endpoints[i]);
            }
        }

        this.endpoints = strategy.getEPRs(oldEps);
    }

    public ModelMessages validateElement(final IModelValidateContext validateContext) {
        ModelMessages mm = strategy.validateElement(validateContext);
        // The duplicate-connection check runs in every mode, after the strategy's own checks.
        validateMultipleConnections(mm);

        return mm;
    }

    private void validateMultipleConnections(ModelMessages mm) {
        IEndPointReference[] refs = getEndpoints();
        for (int i = 0; i < refs.length; i++) {
            if (!refs[i].isInputEndPoint()) {
                validateMultipleConnections(refs[i].getAssociatedConnections(), mm);
            }
        }
    }

    /**
     * Reports at most one error per output reference, because the first pair of connections
     * sharing the same target object ends the scan. Example: targets [x, y, x] stop at i=0, j=2.
     */
    private void validateMultipleConnections(IDataConnectionConfig[] conns, ModelMessages mm) {
        if (conns.length <=1) {
            return;
        }
        for (int i = 0; i < conns.length; i++) {
            for (int j = i + 1; j < conns.length; j++) {
                if (conns[j].getTarget() == conns[i].getTarget()) {
                    mm.addMessage(new ModelMessage(getStep(), Severity.ERROR,
                            "multipe_connections_from_same_end_point_to_same_end_point")); //$NON-NLS-1$
                    return;
                }
            }
        }
    }

    /**
     * Setting the current mode again does nothing, avoiding a rebuild of strategy and endpoints.
     */
    public void setMode(StepMode mode) {
        if (this.mode == mode)
            return;

        this.mode = mode;
        refreshStrategy();
    }

    /**
     * Builds the mode strategy, wraps it in DisabledStrategy when disabled, then detaches the old
     * one before swapping. The old strategy therefore drops its listeners before endpoints are
     * recomputed through the new one.
     */
    private void refreshStrategy() {
        IStepModeStrategy s;
        if (mode == StepMode.NORMAL) {
            s = new NormalModeStrategy(this);
        } else if (mode == StepMode.BYPASS) {
            s = new PassTroughModeStrategy(this);
        } else
            throw new IllegalStateException("Unhandled mode: " + mode); //$NON-NLS-1$

        if (disabled) {
            s = new DisabledStrategy(this, s);
        }

        strategy.detach();
        strategy = s;
        refreshEndPoints();
    }

    public StepMode getMode() {
        return this.mode;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        if (disabled == this.disabled)
            return;
        this.disabled = disabled;
        refreshStrategy();
    }

    /**
     * Refreshes endpoints first and matches with equals rather than identity. Returns null when
     * the current strategy exposes no reference for ep, such as a second output in bypass mode.
     */
    public IEndPointReference findEndPointReference(EndPoint ep) {
        IEndPointReference[] refs = getEndpoints();

        for (int i = 0; i < refs.length; i++) {
            if (refs[i].getEndPoint().equals(ep)) {
                return refs[i];
            }
        }
        return null;
    }

    /**
     * Gets delegate strategy.
     * 
     * @return delegate strategy.
     */
    IStepModeStrategy getStrategy() {
        return this.strategy;
    }

    public IProcessStep createStep(EndPointReferenceMapping[] endPointMappings,
            IAlgorithmContext algorithmContext, IRuntimeContainerProvider containerProvider)
            throws Exception {
        return strategy.createStep(endPointMappings, algorithmContext, containerProvider);
    }

}
