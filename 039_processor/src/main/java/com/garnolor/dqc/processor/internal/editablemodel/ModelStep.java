/*
 * Represents one step of the editable model, built around its IStepReference, and records the
 * connections on either side of it. ConnOutputPoints it creates are kept by their input end point,
 * and ConnInputPoints passed to connectOutgoingConnection get this step's per end point multimap.
 * It also holds a thread count, 1 by default, and a list of IStepCustomizer callbacks that
 * customizeStep runs in insertion order against a runner Node.
 */
package com.garnolor.dqc.processor.internal.editablemodel;

import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.processor.internal.runner.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelStep {
    private final MultiHashMap cipsByEp = new MultiHashMap();

    private final Map copByEp = new HashMap();

    private final IStepReference stepRef;
    
    private int threadCount = 1;

    private Collection<IStepCustomizer> nodeFactories = new ArrayList<IStepCustomizer>();

    public ModelStep(IStepReference stepRef) {
        this.stepRef = stepRef;
    }
    
    
    public ConnOutputPoint createCop(IDataConnectionConfig[] conns) {
        ConnOutputPoint cop = new ConnOutputPoint(conns, this);
        // A later cop with the same input end point replaces the earlier one in the map, so
        // getIncommingConnections returns only the last one.
        copByEp.put(cop.getInEp(), cop);
        return cop;
    }

    public void connectOutgoingConnection(ConnInputPoint cip) {
        // The ConnInputPoint receives both the multimap and this step, so the key it is stored
        // under in cipsByEp is chosen by ConnInputPoint.
        cip.connectToStep(cipsByEp, this);
    }

    public IEndPointReference[] getOutEps() {
        List outEps = new ArrayList();
        IEndPointReference[] endpoints = stepRef.getEndpoints();
        for (int i = 0; i < endpoints.length; i++) {
            // Any end point not flagged as an input end point counts as an output.
            if (!endpoints[i].isInputEndPoint()){
                outEps.add(endpoints[i]);
            }
        }
        return (IEndPointReference[])outEps.toArray(new IEndPointReference[outEps.size()]);
    }

    public void customizeStep(EndPointReferenceMapping[] epms, CounterGroup monitoring, Node node) {
        for (IStepCustomizer nodeFactory : nodeFactories) {
            nodeFactory.customizeStep(monitoring, epms, this, node);
        }
    }

    public ConnInputPoint[] getOutgoingConnections() {
        // allValues flattens the lists of every end point into one array.
        return (ConnInputPoint[]) cipsByEp.allValues().toArray(new ConnInputPoint[0]);
    }

    public ConnOutputPoint[] getIncommingConnections() {
        return (ConnOutputPoint[]) copByEp.values().toArray(new ConnOutputPoint[0]);
    }

    public String getId() {
        return stepRef.getStep().getId();
    }



    public int getThreadCount() {
        return threadCount;
    }


    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }


    public IStepReference getStepRef() {
        return stepRef;
    }


    public void addStepCustomizer(IStepCustomizer nodeFactory) {
        nodeFactories.add(nodeFactory);
    }
}
