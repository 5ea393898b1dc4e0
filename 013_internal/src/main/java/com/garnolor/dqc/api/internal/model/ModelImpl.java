package com.garnolor.dqc.api.internal.model;

import com.garnolor.dqc.api.internal.model.debug.RuntimeModelSupport;
import com.garnolor.dqc.api.messages.IModelMessagesApi;
import com.garnolor.dqc.api.model.IDataConnectionConfigApi;
import com.garnolor.dqc.api.model.IEndPointApi;
import com.garnolor.dqc.api.model.IModelApi;
import com.garnolor.dqc.api.model.IProcessStepConfigApi;
import com.garnolor.dqc.api.model.debug.IRuntimeModelSupportApi;
import com.garnolor.dqc.api.model.environment.IPathVariableSupportApi;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Wraps a core IModel for the API layer and keeps a lookup from core endpoint references to the
 * API endpoint objects that steps create, so callers can map a core endpoint back to its API
 * counterpart.
 */
public class ModelImpl implements IModelApi {
    private final IModel coreModel;
    // this maps will be synchronized gui eps -> core eps under ProcessStepApi object
    private Map coreEpsToGuiEps = new HashMap();

    //last synchronization of gui eps of step
    private Map apiStepsToApiEps = new HashMap();
    private final IPathVariableSupportApi pathVariableSupport;
    private RuntimeModelSupport runtimeModelSupport = new RuntimeModelSupport();


    /**
     * Both arguments are stored as given; the path variable support is only used by setId to
     * resolve the working directory.
     */
    public ModelImpl(IPathVariableSupportApi pathVariableSupport, IModel coreModel) {
        this.coreModel = coreModel;
        this.pathVariableSupport = pathVariableSupport;
    }

    /**
     * Only ApiConnection instances are accepted; any other implementation fails the cast before
     * the core model is touched.
     */
    public void addConnection(IDataConnectionConfigApi connection) {
        ApiConnection impl = (ApiConnection) connection;
        impl.setModel(this);
        coreModel.addConnection((IDataConnectionConfig) connection.getCoreConnection());
    }

    /**
     * The step's endpoint mapping is registered before the core step is added, and the returned
     * reference is then handed back so the step pushes its stored mode and disabled flag onto it.
     */
    public void addStep(IProcessStepConfigApi algorithm) {
        ProcessStepConfigApi apiStep = (ProcessStepConfigApi) algorithm;
        apiStep.setModel(this);
        coreEpsToGuiEps.putAll(apiStep.getCoreGuiEpsMapping());
        apiStepsToApiEps.put(apiStep, new HashMap(apiStep.getCoreGuiEpsMapping()));

        IStepReference ref = coreModel.addStep((IProcessStepConfig) apiStep.getCoreStep());
        apiStep.setStepReference(ref);
    }

    public void removeConnection(IDataConnectionConfigApi connection) {
        coreModel.removeConnection((IDataConnectionConfig) connection.getCoreConnection());
    }

    /**
     * Drops the step's core endpoint keys from the lookup, removes the core step via its reference,
     * then clears the reference so later mode or disabled changes stay local to the step.
     */
    public void removeStep(IProcessStepConfigApi algorithm) {
        ProcessStepConfigApi algImpl = (ProcessStepConfigApi) algorithm;
        Collection coreEps = algImpl.getCoreGuiEpsMapping().keySet();
        for (Iterator it = coreEps.iterator(); it.hasNext();) {
            Object key = it.next();
            coreEpsToGuiEps.remove(key);
        }
        coreModel.removeStep(algImpl.getStepReference());
        algImpl.setStepReference(null);
        apiStepsToApiEps.remove(algorithm);
    }

    public IModelMessagesApi validate() {
        return new ModelMessagesApi(coreModel.validate());

    }

    public IEndPointApi getGuiEndPoint(IEndPointReference coreEp) {
        return (IEndPointApi) coreEpsToGuiEps.get(coreEp);
    }

    /**
     * Called by a step after it rebuilds its endpoint mapping; the core endpoints recorded for the
     * step at its last synchronization are dropped from the lookup, then the step's fresh mapping
     * is added to the lookup and recorded for the step.
     */
    public void synchronizeStepEps(ProcessStepConfigApi algorithm) {
        Map lastEps = (Map) apiStepsToApiEps.remove(algorithm);
        if (lastEps != null) {
            for (Iterator it = lastEps.keySet().iterator(); it.hasNext();) {
                Object k = it.next();
                coreEpsToGuiEps.remove(k);
            }
        }
        coreEpsToGuiEps.putAll(algorithm.getCoreGuiEpsMapping());
        apiStepsToApiEps.put(algorithm, new HashMap(algorithm.getCoreGuiEpsMapping()));
    }

    public IRuntimeModelSupportApi getRuntimeSupport() {
        return runtimeModelSupport;
    }

    public IModel getCoreModel() {
        return coreModel;
    }

    public String getId() {
        return coreModel.getId();
    }

    /**
     * The id is trimmed to null first, so blank input and null count as the same id; an unchanged
     * id returns early without calling the core model.
     */
    public void setId(String id) {
        id = StringUtil.trimToNull(id);
        if (ObjectUtils.objectsEqual(id, coreModel.getId())) {
            return;
        }
        coreModel.setId(id, pathVariableSupport.getWorkingDir().getAbsoluteFile());
    }
}
