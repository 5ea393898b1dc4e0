/*
 * Declares the operations a model loader uses to turn configuration XML into steps, components and
 * connections and to wire connections to step endpoints, so loading strategies can be swapped.
 */
package com.garnolor.dqc.tasks.configurator;

import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;

import org.w3c.dom.Element;

interface IModelElementCreatorStrategy {

    IProcessStepConfig createComponent(Element elem, String componentId, int nestedLevel);

    IProcessStepConfig createStep(Element elem, String stepId);

    /**
     * Registers the step's endpoints in the map under stepId.
     */
    void extractEndpoints(IStepReference stepRef, String stepId, Step2EndPointsMap id2epMap);

    IDataConnectionConfig createConnection(Element elem);

    boolean attachConnToEndPoint(IDataConnectionConfig conn, Element element, Step2EndPointsMap id2epMap, boolean source);
}
