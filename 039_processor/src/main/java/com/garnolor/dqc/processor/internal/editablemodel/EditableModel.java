/*
 * Builds an editable graph of the model's enabled steps and enabled connections. In the first
 * pass, every connected input endpoint of each enabled step gets a ConnOutputPoint holding its
 * enabled connections. Each connection yields a ConnInputPoint indexed by its source endpoint in a
 * shared multi-map. The second pass links every indexed ConnInputPoint to the step that owns the
 * matching output endpoint. getModelSteps returns nothing until createModel has run.
 */
package com.garnolor.dqc.processor.internal.editablemodel;

import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.TypedList;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditableModel {
	private List mSteps = new ArrayList();
	private IModel model;

	public EditableModel(IModel model) {
		this.model = model;
	}

	/**
	 * Two passes are needed because a connection's source step can appear later in the step list
	 * than its target. Collecting every ConnInputPoint first lets the linking pass find all of
	 * them.
	 */
	public void createModel() {
		MultiHashMap cipsByEp = new MultiHashMap();
		createStepsAndCops(cipsByEp);
		connectCipsToSteps(cipsByEp);
	}

	private void createStepsAndCops(MultiHashMap cipsByEp) {
		IStepReference[] steps = model.getSteps();
		for (int i = 0; i < steps.length; i++) {
			IStepReference stepRef = steps[i];
			
			// A disabled step gets no ModelStep. ConnInputPoints whose source endpoint belongs to
			// it are never linked in connectCipsToSteps.
			if(stepRef.isDisabled())
			{
				continue;
			}
				
			ModelStep mStep = new ModelStep(stepRef);
			mSteps.add(mStep);
			IEndPointReference[] endpoints = stepRef.getEndpoints();
			for (int j = 0; j < endpoints.length; j++) {
				if (endpoints[j].isInputEndPoint() && endpoints[j].isConnected()) {
					createCopAndCipsForInputEndPoint(mStep, endpoints[j], cipsByEp);
				}
			}
		}
	}

	private void createCopAndCipsForInputEndPoint(ModelStep mStep, IEndPointReference inputEndPoint, MultiHashMap cipsByEp) {
		IDataConnectionConfig[] conns = inputEndPoint.getAssociatedConnections();
		
		// Only enabled connections reach the ConnOutputPoint, so the queue and its error reports
		// cover just those.
		TypedList enabledConns = new TypedList(IDataConnectionConfig.class);
		for(int i=0; i<conns.length; i++)
		{
			//only enabled connections are kept
			if(!conns[i].isDisabled())
			{
				enabledConns.add(conns[i]);
			}
		}
		
		ConnOutputPoint cop = mStep.createCop((IDataConnectionConfig[])enabledConns.toArray());
		cop.createCips(cipsByEp);
	}

	private void connectCipsToSteps(MultiHashMap cipsByEp) {
		for (Iterator it = mSteps.iterator(); it.hasNext();) {
			ModelStep mStep = (ModelStep) it.next();
			for (int i = 0; i < mStep.getOutEps().length; i++) {
				IEndPointReference outEp = mStep.getOutEps()[i];
				// Each matching ConnInputPoint is handed to the owning step once. Output endpoints
				// that no connection reads from are skipped.
				if (cipsByEp.containsKey(outEp)) {
					ConnInputPoint[] cips = (ConnInputPoint[]) cipsByEp.get(outEp, new ConnInputPoint[0]);
					for (int j = 0; j < cips.length; j++) {
						mStep.connectOutgoingConnection(cips[j]);
					}
				}
			}
		}
	}

	/**
	 * Returns a copy in model step order, with disabled steps left out.
	 */
	public ModelStep[] getModelSteps() {
		return (ModelStep[]) mSteps.toArray(new ModelStep[mSteps.size()]);
	}
}
