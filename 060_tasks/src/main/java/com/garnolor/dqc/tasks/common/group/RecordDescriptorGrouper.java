/*
 * Groups records by the record descriptor read through a string binding, passing every call to a
 * FlowGroupingWorker driven by a RecordDescriptorResolver.
 */
package com.garnolor.dqc.tasks.common.group;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.environment.IProcessContext;

/**
 * Sdružovač záznamů podle deskriptoru záznamu.
 */
public class RecordDescriptorGrouper implements IFlowGrouper<IRecord> {
	private final FlowGroupingWorker<IRecord> worker;

	public RecordDescriptorGrouper(StringBinding sbDescriptor, ISerializer<IRecord> recordSerializer, IFlowGrouper.IClient<IRecord> client, IProcessContext pc) {
		this.worker = new FlowGroupingWorker<IRecord>(new RecordDescriptorResolver(sbDescriptor, pc), recordSerializer, client, pc);
	}

	/**
	 * Does nothing; the worker already resets itself at the end of finish.
	 */
	@Override
	public void reset() throws Exception {
	}

	@Override
	public void submitItem(IRecord rec) throws Exception {
		worker.submitItem(rec);
	}

	@Override
	public void finish() throws Exception {
		worker.finish();
	}

}
