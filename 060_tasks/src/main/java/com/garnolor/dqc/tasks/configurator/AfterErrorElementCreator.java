/*
 * Supplies placeholder model elements once normal loading has failed, so the model can still be
 * put together. Steps and components become DummyStepConfig objects that hold only an id and
 * whatever endpoints connections ask for. Connections become plain StandardFlowConnection objects,
 * and endpoint extraction reuses the normal static routine. A connection is attached only when the
 * named endpoint is already in the map; otherwise the call reports false.
 */
package com.garnolor.dqc.tasks.configurator;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.connections.StandardFlowConnection;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.StepConfigBase;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Alternative to the standard {@link NormalElementCreator} - is used after the first error - when the Dictionary and Nested component does not load properly - so we try to create mock objects to fill-in the model.
 * 
 */
class AfterErrorElementCreator implements IModelElementCreatorStrategy {

    @SuppressWarnings("unchecked")
    @Override
    public boolean attachConnToEndPoint(IDataConnectionConfig conn, Element element, Step2EndPointsMap id2epMap, boolean source) {

        // A missing "step" or "endpoint" attribute makes the call return false rather than fail.
        String stepId = XmlDomUtil.getAttributeValue(element, "step");
        if (stepId == null) {
            return false;
        }
        String epName = XmlDomUtil.getAttributeValue(element, "endpoint");
        if (epName == null) {
            return false;
        }

        // An endpoint already registered under this step id and name takes the connection, and the
        // call returns true.
        IEndPointReference ep = id2epMap.getEndPoint(stepId, epName);
        if (ep == null) {
            // When the step is a placeholder, the requested endpoint is created on it with the
            // given source flag, so the step gains the endpoints its connections name; the
            // connection itself is still reported as not attached.
            IStepReference step = id2epMap.getStep(stepId);
            if (step != null && step.getStep() instanceof DummyStepConfig) {
                DummyStepConfig stepConf = (DummyStepConfig)step.getStep();
                stepConf.addEndPoint(epName, source);
                IEndPointReference eps[] = step.getEndpoints();
                for (int i = 0; i < eps.length; i++) {
                    if (epName.equals(eps[i].getName())) {
                        ep = eps[i];
                        break;
                    }
                }
                return false; // this 'connection' will never be valid
            }
            return false;
        } else {
            ep.addConnection(conn);
            return true;
        }
    }

    @Override
    public IProcessStepConfig createComponent(Element elem, String componentId, int nestedLevel) {
        return createStep(elem, componentId);
    }

    @Override
    public IDataConnectionConfig createConnection(Element elem) {
        return new StandardFlowConnection();
    }

    @Override
    public IProcessStepConfig createStep(Element elem, String stepId) {
        return new DummyStepConfig(stepId);
    }

    @Override
    public void extractEndpoints(IStepReference stepRef, String stepId, Step2EndPointsMap id2epMap) {
        NormalElementCreator.extractEndpoints(stepRef, stepId, id2epMap, true);
    }

    /**
     * Placeholder step that keeps its endpoints in a map keyed by endpoint name, filled only
     * through addEndPoint.
     */
    public static class DummyStepConfig extends StepConfigBase {
        private Map epName2Ep = new HashMap();
        protected DummyStepConfig(String stepId) {
            super(null);
            setId(stepId);
        }

        public String getDisplayName() {
            return "Fatal error step created instead of the real step";
        }

        @Override
        public EndPoint[] getEndpoints() {
            // HashMap values have no defined order, so the array order may differ from the order
            // in which endpoints were added.
            Collection epsColl = epName2Ep.values();
            return (EndPoint[])epsColl.toArray(new EndPoint[epsColl.size()]);
        }
        @SuppressWarnings("unchecked")
        EndPoint addEndPoint(String epName, boolean source) {
            // A name already present keeps its first endpoint; the new one is dropped and null is
            // returned, so repeated connections to the same name add nothing.
            EndPoint ep = new EndPoint(this, epName, source, true, 0);
            if (epName2Ep.containsKey(ep.getName())) {
                return null;
            }
            epName2Ep.put(ep.getName(), ep);
            return ep;
        }

    }
}
