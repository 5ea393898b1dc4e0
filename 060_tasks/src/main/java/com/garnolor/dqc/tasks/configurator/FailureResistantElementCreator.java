/*
 * Loads model elements so that single failures do not stop the load. Every call is first tried on
 * a NormalElementCreator. If it throws any Exception, the failure is stored as a FatalError tagged
 * with the model file name, and the same call is repeated on an AfterErrorElementCreator. The
 * caller gets a normal element where possible and a placeholder otherwise, and reads the collected
 * failures afterwards through getFatalErrors.
 */
package com.garnolor.dqc.tasks.configurator;

import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.tasks.common.usersteps.FatalError;
import com.garnolor.dqc.tasks.common.usersteps.IPlansSourcesProvider;
import com.garnolor.dqc.tasks.common.usersteps.InputStepColsComments;
import com.garnolor.dqc.tasks.common.usersteps.mappings.PropertyMappings;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;

/**
 * Alternative form of loading of the model - so that one faulty Nested component or Dictionary does not make the whole model impossible to open.
 * 
 *
 */
public class FailureResistantElementCreator implements IModelElementCreatorStrategy {

    private final NormalElementCreator normalCreator;
    private final AfterErrorElementCreator afterErrorCreator;
    /**
     * Grows by one entry for each caught exception across all calls on this instance and is never
     * cleared.
     */
    private final Collection<FatalError> fatalErrors = new ArrayList<FatalError>();
    private final String modelFileName;

    /**
     * Both creators are built here; only the normal one receives the model, mappings, column
     * comments and plan sources, since the fallback takes none of them.
     */
    FailureResistantElementCreator(IModel model, PropertyMappings propertyMappings, String modelFileName, InputStepColsComments inputStepColsComments, IPlansSourcesProvider plansSourceProvider) {
        this.normalCreator = new NormalElementCreator(model, propertyMappings, inputStepColsComments, plansSourceProvider);
        this.afterErrorCreator = new AfterErrorElementCreator();
        this.modelFileName = modelFileName;
    }

    @Override
    public boolean attachConnToEndPoint(IDataConnectionConfig conn, Element element, Step2EndPointsMap id2epMap, boolean source) {
        try {
            return normalCreator.attachConnToEndPoint(conn, element, id2epMap, source);
        } catch (Exception e) {
            // A failed attachment has no element of its own, so the error carries null; the
            // fallback may still add the endpoint to a placeholder step but returns false.
            this.fatalErrors.add(new FatalError(e, null, modelFileName));
            return afterErrorCreator.attachConnToEndPoint(conn, element, id2epMap, source);
        }
    }

    @Override
    public IProcessStepConfig createComponent(Element elem, String componentId, int nestedLevel) {
        try {
            return normalCreator.createComponent(elem, componentId, nestedLevel);
        } catch (Exception e) {
            // The placeholder is created before the error is recorded so that the FatalError can
            // refer to the element that replaced the failed one.
            IProcessStepConfig cfg = afterErrorCreator.createComponent(elem, componentId, nestedLevel);
            this.fatalErrors.add(new FatalError(e, cfg, modelFileName));
            return cfg;
        }
    }

    @Override
    public IDataConnectionConfig createConnection(Element elem) {
        try {
            return normalCreator.createConnection(elem);
        } catch (Exception e) {
            this.fatalErrors.add(new FatalError(e, null, modelFileName));
            return afterErrorCreator.createConnection(elem);
        }
    }

    @Override
    public IProcessStepConfig createStep(Element elem, String stepId) {
        try {
            return normalCreator.createStep(elem, stepId);
        } catch (Exception e) {
            IProcessStepConfig cfg = afterErrorCreator.createStep(elem, stepId);
            this.fatalErrors.add(new FatalError(e, cfg, modelFileName));
            return cfg;
        }
    }

    @Override
    public void extractEndpoints(IStepReference stepRef, String stepId, Step2EndPointsMap id2epMap) {
        try {
            normalCreator.extractEndpoints(stepRef, stepId, id2epMap);
        } catch (Exception e) {
            // The error refers to the step behind the reference, and endpoint registration is
            // retried through the shared static routine.
            this.fatalErrors.add(new FatalError(e, stepRef.getStep(), modelFileName));
            afterErrorCreator.extractEndpoints(stepRef, stepId, id2epMap);
        }
    }

    /**
     * Returns a new array each time, so failures recorded later do not appear in an array already
     * returned.
     */
    FatalError[] getFatalErrors() {
        return fatalErrors.toArray(new FatalError[fatalErrors.size()]);
    }
}
