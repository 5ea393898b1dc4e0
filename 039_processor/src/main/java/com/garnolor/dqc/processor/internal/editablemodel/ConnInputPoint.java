/*
 * Receiving side of one data connection. It remembers the connection's source endpoint (outEp),
 * which is the upstream step's output endpoint, and the ConnOutputPoint that created it. Once
 * linked to a step, it can register an endpoint mapping that feeds records into the shared queue
 * of its ConnOutputPoint.
 */
package com.garnolor.dqc.processor.internal.editablemodel;

import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.data.flow.IRecordQueue;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;

public class ConnInputPoint {
	private ModelStep mStep;
	private ConnOutputPoint cop;
	private IEndPointReference outEp;
	private final IDataConnectionConfig conn;
		
	public ConnInputPoint(IDataConnectionConfig conn, ConnOutputPoint cop) {
		this.conn = conn;
		this.outEp = conn.getSource();
		this.cop = cop;
	}
	
	public IEndPointReference getOutEp() {
		return outEp;
	}

	/**
	 * Registers this point in the map under its source endpoint and records the owning step. mStep
	 * stays null until this runs, and createEpm passes it to the messenger.
	 */
	public void connectToStep(MultiHashMap cipsByEp, ModelStep mStep) {
		cipsByEp.put(outEp, this);
		this.mStep = mStep;
	}

	/**
	 * The mapping carries only a queue input endpoint. Its output slot is null, which is how
	 * getEpm and the conversion pass in DefaultRecordQueueFactory tell it apart from the
	 * output-side mapping.
	 */
	public EndPointReferenceMapping createEpm(IRecordQueue queue, RecordQueueMessengerImpl messenger) {
		EndPointReferenceMapping epm = new EndPointReferenceMapping(outEp, queue.createInputEndpoint(), null);
		messenger.addEndPointMapping(mStep, outEp, epm);
		return epm;
	}

	public ConnOutputPoint getOutputPoint() {
		return cop;
	}

	public ModelStep getMStep() {
		return mStep;
	}

	/**
	 * Matches by endpoint identity, and only among input-side mappings, so an output-side mapping
	 * for the same endpoint is skipped. Returns null if none matches.
	 */
	public EndPointReferenceMapping getEpm(EndPointReferenceMapping[] epms) {
		for (int i = 0; i < epms.length; i++) {
			if (epms[i].getQueueInputEndpoint() != null && epms[i].getEndPoint() == outEp) {
				return epms[i];
			}
		}
		return null;
	}

	public String getConnectionId()	{
		return conn.getId();
	}
}
