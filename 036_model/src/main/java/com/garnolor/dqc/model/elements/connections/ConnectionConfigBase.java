package com.garnolor.dqc.model.elements.connections;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.HumanReadableUtils;
import com.garnolor.dqc.model.elements.ModelElementBase;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;

/**
 * Base for a connection holding at most one source and one target endpoint; an endpoint whose
 * isInputEndPoint() is true fills the target slot, any other fills the source slot.
 */
public abstract class ConnectionConfigBase extends ModelElementBase implements IDataConnectionConfig {

    private IEndPointReference source;
    private IEndPointReference target;

    @Override
    public final IEndPointReference getSource() {
        return source;
    }

    @Override
    public final IEndPointReference getTarget() {
        return target;
    }

    @Override
    public String getDisplayName() {
        return HumanReadableUtils.classNameToReadableStepName(getClass().getName());
    }

    @Override
    public void onConnected(IEndPointReference endPoint) {
        // Model and lock checks come before any state change, so a failed check leaves both
        // endpoints untouched.
        checkModel();
        getModel().checkUnlocked();
        AssertUtil.assertNotNull(endPoint, "null endpoint");

        boolean isTargetEndpoint = endPoint.isInputEndPoint();

        // Connecting a second endpoint to an occupied slot throws instead of silently replacing
        // it; disconnect first to rebind.
        AssertUtil.assertNull(isTargetEndpoint ? target : source, "The connection is already connected to a " + (isTargetEndpoint ? "target" : "source") + " endpoint.");
        if (isTargetEndpoint) {
            setTarget(endPoint);
        }
        else {
            setSource(endPoint);
        }
    }

    @Override
    public void onDisconnected(IEndPointReference endPoint) {
        checkModel();
        getModel().checkUnlocked();
        AssertUtil.assertNotNull(endPoint, "null endpoint");
        // Matching is by identity, not equals, so only the exact reference passed to onConnected
        // clears a slot.
        if (endPoint == source) {
            setSource(null);
        }
        else if (endPoint == target) {
            setTarget(null);
        }
        else {
            // Passing an endpoint that is neither the current source nor the current target is
            // treated as a caller error.
            throw new IllegalStateException("the connection is not connected to the endpoint provided.");
        }
    }

    @Override
    public ModelMessages validateElement(IModelValidateContext validateContext) {
        checkModel();

        ModelMessages m = new ModelMessages();
        // Both checks run, so a dangling connection can report two errors at once.
        if (source == null) {
            m.addMessage(new ModelMessage(this, Severity.ERROR, "connection.no_source"));
        }
        if (target == null) {
            m.addMessage(new ModelMessage(this, Severity.ERROR, "connection.no_target"));
        }
        return m;
    }

    /**
     * Thrown rather than asserted so every public operation fails the same way on a detached
     * connection.
     */
    protected void checkModel() {
        if (getModel() == null) {
            throw new IllegalStateException("The connection is not associated with a model.");
        }
    }

    /**
     * Sets the source endpoint of this connection. The provided endpoint must be an output endpoint. <p> Note that in most cases, you want to override this method to
     * take any necessary actions when the source of a connection changes. Remember to call super.
     *
     * @param endPoint The endpoint to set.
     */
    protected void setSource(IEndPointReference endPoint) {
        source = endPoint;
    }

    /**
     * Sets the target endpoint of this connection. The provided endpoint must be an input endpoint. <p> Note that in most cases, you want to override this method to
     * take any necessary actions when the target of a connection changes. Remember to call super.
     *
     * @param endPoint The endpoint to set.
     */
    protected void setTarget(IEndPointReference endPoint) {
        target = endPoint;
    }

}
