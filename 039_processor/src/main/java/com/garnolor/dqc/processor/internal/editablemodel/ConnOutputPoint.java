/*
 * Groups all enabled connections that end at one input endpoint of a step, so they can share a
 * single record queue. The endpoint and record format are taken from the first connection's
 * target, so every config is expected to share that target. createCips makes one ConnInputPoint
 * per connection. The no-argument createEpms asks the record queue factory to build the queue and
 * its mappings, so setRecordQueueFactory must be called first.
 */
package com.garnolor.dqc.processor.internal.editablemodel;

import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IRecordQueue;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConnOutputPoint {
	private List cips = new ArrayList();
	private ModelStep mStep;
	private IDataConnectionConfig[] configs;
	private IEndPointReference inEp;
	private IRecordQueueFactory recordQueueFactory;

	/**
	 * conns must be non-empty, because the target endpoint is read from conns[0].
	 */
	public ConnOutputPoint(IDataConnectionConfig[] conns, ModelStep mStep) {
		this.configs = conns;
		this.mStep = mStep;
		this.inEp = conns[0].getTarget();
	}
	
	/**
	 * Adds the new points to this output point's list in config order and also indexes each one by
	 * its source endpoint, for the later linking pass.
	 */
	public void createCips(MultiHashMap cipsByEp) {
		for (int i = 0; i < configs.length; i++) {
			ConnInputPoint cip = createCip(configs[i]);
			cips.add(cip);
			cipsByEp.put(cip.getOutEp(), cip);
		}
	}
	private ConnInputPoint createCip(IDataConnectionConfig conn) {
		return new ConnInputPoint(conn, this);
	}
	public IEndPointReference getInEp() {
		return inEp;
	}
	/**
	 * Reads the format from the same endpoint reference stored in inEp, so it is the target
	 * endpoint's format.
	 */
	public IRecordFormat getRecordFormat() {
		return configs[0].getTarget().getRecordFormat();
	}

	/**
	 * Builds the fan-in. One output-side mapping for the target endpoint comes first, then one
	 * input-side mapping per ConnInputPoint, all on the same queue.
	 */
	public void createEpms(IRecordQueue queue, RecordQueueMessengerImpl messenger) {
		EndPointReferenceMapping epm = new EndPointReferenceMapping(inEp, null, queue.createOutputEndpoint());
		messenger.addEndPointMapping(mStep, inEp, epm);
		for (Iterator it = cips.iterator(); it.hasNext();) {
			ConnInputPoint cip = (ConnInputPoint) it.next();
			cip.createEpm(queue, messenger);
		}
	}
	
	/**
	 * Casts the factory's result to RecordQueueMessengerImpl, so a factory returning another
	 * messenger type fails here with ClassCastException.
	 */
	public RecordQueueMessengerImpl createEpms() {
		IRecordQueueMessenger messenger = recordQueueFactory.createRecordQueue(this);
		return (RecordQueueMessengerImpl) messenger;
	}

	public void setRecordQueueFactory(IRecordQueueFactory recordQueueFactory) {
		this.recordQueueFactory = recordQueueFactory;
	}

	public IRecordQueueFactory getRecordQueueFactory() {
		return recordQueueFactory;
	}

	public ConnInputPoint[] getCips() {
		return (ConnInputPoint[]) cips.toArray(new ConnInputPoint[cips.size()]);
	}

	public ModelStep getMStep() {
		return mStep;
	}

	/**
	 * Mirror of ConnInputPoint.getEpm: it picks the mapping that has a queue output endpoint and
	 * is bound to the target endpoint by identity.
	 */
	public EndPointReferenceMapping getEpm(EndPointReferenceMapping[] epms) {
		for (int i = 0; i < epms.length; i++) {
			if (epms[i].getQueueOutputEndpoint() != null && epms[i].getEndPoint() == inEp) {
				return epms[i];
			}
		}
		return null;
	}
	
	public String[] getConnectionIds() {
		String[] ids = new String[configs.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = configs[i].getId();
		}
		return ids;
	}

	/**
	 * Same connections as getConnectionIds, wrapped so that source and target endpoint and step
	 * names can be read later for error reporting.
	 */
	public ConnectionId[] getConnectionIds1() {
		ConnectionId[] ids = new ConnectionId[configs.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new ConnectionId(configs[i]);
		}
		return ids;
	}

	/**
	 * Resolves endpoint and step names from the connection config on each call instead of storing
	 * them.
	 */
	public static class ConnectionId {
		private final IDataConnectionConfig conn;

		public ConnectionId(IDataConnectionConfig conn) {
			this.conn = conn;
		}
		
		public String getSourceEp() {
			return conn.getSource().getEndPoint().getName();
		}
		public String getSourceStep() {
			return conn.getSource().getEndPoint().getDeclaringStep().getId();
		}
		public String getTargetEp() {
			return conn.getTarget().getEndPoint().getName();
		}
		public String getTargetStep() {
			return conn.getTarget().getEndPoint().getDeclaringStep().getId();
		}
		
	}
}
