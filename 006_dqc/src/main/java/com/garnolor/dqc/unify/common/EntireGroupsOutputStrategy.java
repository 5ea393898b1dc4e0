/*
 * Outputs records whole group by group. A record whose grouping info at level `giLevel` counts
 * more than one member is handed to a `FlowGroupingWorker`. When the worker submits the group, all
 * of its records are output if any member changed, and none are output otherwise. Other records
 * are output only when they changed. `GroupEntrySerializer` lets the worker serialize an entry,
 * the record followed by its changed flag, and `finish` finishes the worker before the base
 * strategy.
 */
package com.garnolor.dqc.unify.common;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.group.AbstractGroupResolver;
import com.garnolor.dqc.tasks.common.group.FlowGroupingWorker;
import com.garnolor.dqc.tasks.common.group.IGroupResolver;
import com.garnolor.dqc.tasks.common.group.RecordDescriptorReporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;

public class EntireGroupsOutputStrategy extends OutputStrategyBase {

	/**
	 * Index into each record's grouping info array that selects the grouping level used here.
	 */
	private final int giLevel;
	private final FlowGroupingWorker<GroupEntry> worker;

	public EntireGroupsOutputStrategy(IRecordReceiver receiver, boolean exportDiscarded, int giLevel, ISerializer<OperationRecordProvider.OperationRecord> ors, IProcessContext pc) {
		super(receiver, exportDiscarded);
		this.giLevel = giLevel;
		worker = new FlowGroupingWorker<>(new GroupRegistry(pc), new GroupEntrySerializer(ors), new IFlowGrouper.IClient<GroupEntry>() {
			public void submitGroup(IFlowGrouper.IIterator<GroupEntry> iterator) throws Exception {
				doSubmitGroup(iterator);
			}
		}, pc);
	}

	@Override
	public void submitChangedRecord(OperationRecordProvider.OperationRecord or) throws Exception {
		submitEntry(or, true);
	}

	@Override
	public void submitUnchangedRecord(OperationRecordProvider.OperationRecord or) throws Exception {
		submitEntry(or, false);
	}

	private void submitEntry(OperationRecordProvider.OperationRecord or, boolean changed) throws Exception {
		GroupingInfo[] gis = or.getGroupingInfo();
		// A null array, or one with too few levels, is treated as a single record; for example,
		// with `giLevel` 1 and one level present, the record goes to `doSubmitSingle`.
		if (gis != null && gis.length > giLevel) {
			GroupingInfo gi = gis[giLevel];
			int count = gi.getCount();
			// A group count of 0 or 1 needs no buffering.
			if (count <= 1) {
				doSubmitSingle(or, changed);
			} else {
				worker.submitItem(new GroupEntry(or, changed));
			}
		} else {
			doSubmitSingle(or, changed);
		}
	}

	@Override
	public boolean needCompleteGroups() {
		return true;
	}

	@Override
	public void finish() throws Exception {
		// The worker is finished first so that groups it still holds reach `submitRecord` before
		// the base `finish` runs.
		worker.finish();
		super.finish();
	}

	private void doSubmitSingle(OperationRecordProvider.OperationRecord or, boolean changed) throws Exception {
		// Unchanged single records are not output.
		if (changed) {
			submitRecord(or);
		}
	}

	/**
	 * Works in two passes. The first pass stops at the first changed entry, then `rewind` replays
	 * the whole group for output. For example, in a group of three where only the second changed,
	 * all three are submitted; if none changed, nothing is.
	 */
	private void doSubmitGroup(IFlowGrouper.IIterator<GroupEntry> iterator) throws Exception {
		boolean changed = false;
		GroupEntry ge;
		while ((ge = iterator.next()) != null) {
			if (ge.changed) {
				changed = true;
				break;
			}
		}
		if (changed) {
			iterator.rewind();
			while ((ge = iterator.next()) != null) {
				submitRecord(ge.or);
			}
		}
	}

	private class GroupRegistry extends AbstractGroupResolver<GroupEntry> {

		private final RecordDescriptorReporter reporter;

		private GroupRegistry(IProcessContext pc) {
			super(pc);
			reporter = new RecordDescriptorReporter(pc.getErrorProcessingSupport());
		}

		@Override
		public IGroupResolver.IGroup<GroupEntry> register(GroupEntry ge) {
			GroupingInfo gi = ge.or.getGroupingInfo()[giLevel];
			// The group key is the id as text, the expected size is the count, and the position
			// passed is the index plus one.
			return registerGroupItem(String.valueOf(gi.getId()), gi.getCount(), gi.getIndex() + 1, ge);
		}

		@Override
		public Collection<IGroupResolver.IGroup<GroupEntry>> finishAndGetUnresolved() {
			// Unless the reporter is exiting, each group still registered is reported as
			// incomplete with its estimated and actual size, then totals are reported, before the
			// base class resolves.
			if (!reporter.isExiting()) {
				for (Map.Entry<String, AbstractGroupResolver.RegGroup<GroupEntry>> mapEntry : regMap.entrySet()) {
					IGroupResolver.IGroup<GroupEntry> group = (IGroupResolver.IGroup<GroupEntry>) mapEntry.getValue();
					reporter.reportIncompleteGroup(mapEntry.getKey(), group.estimatedSize(), group.size());
				}
				reporter.reportTotals();
			}
			return super.finishAndGetUnresolved();
		}
	}

	private static class GroupEntry {

		private final OperationRecordProvider.OperationRecord or;
		private final boolean changed;

		private GroupEntry(OperationRecordProvider.OperationRecord or, boolean changed) {
			this.or = or;
			this.changed = changed;
		}
	}


	private static class GroupEntrySerializer implements ISerializer<GroupEntry> {

		private final ISerializer<OperationRecordProvider.OperationRecord> ors;

		public GroupEntrySerializer(ISerializer<OperationRecordProvider.OperationRecord> ors) {
			this.ors = ors;
		}

		@Override
		public void serialize(GroupEntry object, OutputStream output) throws IOException {
			ors.serialize(object.or, output);
			// A single byte follows the record: 1 for changed, 0 otherwise. On read, any other
			// value, including -1 at end of stream, means unchanged.
			output.write(object.changed ? 1 : 0);
		}

		@Override
		public GroupEntry deserialize(InputStream input) throws IOException {
			OperationRecordProvider.OperationRecord or = ors.deserialize(input);
			int ch = input.read();
			return new GroupEntry(or, ch == 1);
		}

	}
}
