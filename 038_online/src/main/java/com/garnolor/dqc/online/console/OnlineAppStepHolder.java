package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.IStepAction;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.processor.internal.runner.ProcessStepMessenger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A wrapper for a step of an online service.
 * The step may be right in the top level of the online service or
 * deeper inside containing components.
 */
public class OnlineAppStepHolder {

    /**
     * Always the service of the topmost holder, because a child copies it from its parent and
     * ignores its own argument.
     */
    private final IOnlineService service;
    
    /**
     * The containing step.
     */
    private final OnlineAppStepHolder parent;

    /**
     * The step.
     */
    private IStepReference stepRef;

    private IProcessStepConfig step;

    public OnlineAppStepHolder(IStepReference ref, OnlineAppStepHolder parent, IOnlineService service) {
        this.parent = parent;
        AssertUtil.assertNotNull(ref, "No step?");
        this.stepRef = ref;
        this.step = ref.getStep();
        // A non-null parent wins, so the service argument only matters for a top-level step and
        // may be null otherwise.
        this.service = parent == null ? service : parent.getService();
        AssertUtil.assertNotNull(this.service, "Unable to determine service");
    }

    /**
     * Collects the path to this step in containing components.
     */
    private void buildPath(List<String> path) {
        if (parent != null) {
            parent.buildPath(path);
        }
        path.add(getId());
    }

    /**
     * The path to this step in containing components.
     * @return components path.
     */
    public String[] getComponentPath() {
        List<String> l = new ArrayList<String>();
        buildPath(l);
        return l.toArray(new String[l.size()]);
    }
    
    /**
     * Path to the containing component.
     * @return a 0-length array if there is no containing component.
     */
    public String[] getContainerComponentPath() {
        if (parent == null) {
            return new String[0];
        }
        return parent.getComponentPath();
    }

    public String getId() {
        return step.getId();
    }

    public boolean isComponent() {
        return step instanceof IComponentStepConfig;
    }

    /**
     * Gets the steps directly inside this one, if it is a component.
     * @return steps inside.
     */
    public IStepReference[] obtainSteps() {
        // A component reports the steps it contains; any other step has none and yields an empty
        // array.
        if (step instanceof IComponentStepConfig) {
            return ((IComponentStepConfig) step).obtainSteps();
        }
        return new IStepReference[0];
    }

    /**
     * Gets data connections associated with this step.
     * @return data connections associated with the step, if anything.
     */
    public IDataConnectionConfig[] obtainConnections() {
        // A component reports its own connections and ignores endpoints; any other step gathers
        // the connections from all its endpoints, in endpoint order and including repeats.
        if (step instanceof IComponentStepConfig) {
            return ((IComponentStepConfig) step).obtainConnections();
        }
        IEndPointReference[] eps = stepRef.getEndpoints();
        Collection<IDataConnectionConfig> connsList = new ArrayList<IDataConnectionConfig>();
        for (int i = 0; i < eps.length; i++) {
            IDataConnectionConfig[] conns = eps[i].getAssociatedConnections();
            for (int j = 0; j < conns.length; j++) {
                connsList.add(conns[j]);
            }
        }
        return connsList.toArray(new IDataConnectionConfig[connsList.size()]);
    }

    /**
     * Finds instances of this step within the service in the engine.
     * @param onlineEngine The engine.
     * @return Instances of this step.
     */
    public ProcessStepMessenger[] getInstances(IOnlineEngine onlineEngine) {
        // The engine looks the step up by id within the path of its containing component, so steps
        // with the same id in different components stay apart.
        return onlineEngine.findStepInstances(service, step.getId(), getContainerComponentPath());
    }

    public String getClassName() {
        return step.getClass().getName();
    }

    public String getDisplayName() {
        return step.getDisplayName();
    }

    public IStepAction[] getStepActions() {
        return step.getStepActions();
    }

    public IOnlineService getService() {
        return service;
    }

}
