package com.garnolor.dqc.tasks.configurator;

import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;

import java.util.HashMap;
import java.util.Map;

/**
 * IMap: step id --> (IMap: endpoint id --> endpoint reference), used for endpoints and steps retrievals mostly for connections configuration
 * IMap: step id --> Step reference
 *
 */
class Step2EndPointsMap {

    /**
     * Each step id maps to its own endpoint map, keyed by endpoint name.
     */
    private Map id2map = new HashMap();
    private Map id2steps = new HashMap();

    void addStep(IStepReference step, String stepId) {
        // Re-adding an id replaces its endpoint map, so any endpoints already registered for that
        // id are lost.
        id2map.put(stepId, new HashMap());
        id2steps.put(stepId, step);
    }

    IEndPointReference addEndPoint(String stepId, IEndPointReference ep) {
        // The step must have been added first; for an unknown id, the map is null and the put
        // throws NullPointerException.
        Map epName2EpRefs = (Map) id2map.get(stepId);
        // Returns the endpoint previously registered under the same name, or null when the name is
        // new.
        return (IEndPointReference) epName2EpRefs.put(ep.getName(), ep);
    }

    IEndPointReference getEndPoint(String stepId, String epName) {
        if (id2map.containsKey(stepId)) {
            return (IEndPointReference) ((Map) id2map.get(stepId)).get(epName);
        }
        return null;
    }

    /**
     * @param stepId
     * @return mapped step, null if not such step
     */
    IStepReference getStep(String stepId) {
        return (IStepReference) id2steps.get(stepId);
    }
}
