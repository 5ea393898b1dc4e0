/*
 * Groups records by a descriptor string read from one column. register parses the string into a
 * group key and two counters, then registers the record under that key. Parse failures, counter
 * checks, size mismatches and sequence errors become warnings through a RecordDescriptorReporter.
 * At finish, groups still open are reported as incomplete, followed by per-key totals.
 */
package com.garnolor.dqc.tasks.common.group;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorException;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.util.Collection;
import java.util.Map;

/**
 * Record descriptor resolver.
 *
 */
public class RecordDescriptorResolver extends AbstractGroupResolver<IRecord>
{
	/** Record descriptor column. */
	private final StringBinding sbDescriptor;

	/**
	 * Counts warnings per message key; it is created from the process context's error support and
	 * cleared together with the groups in reset.
	 */
	private final RecordDescriptorReporter reporter;

	/**
	 * Creates a new instance.
	 *
	 * @param sbDescriptor Record descriptor column
	 * @param pc Process model context
	 */
	public RecordDescriptorResolver(StringBinding sbDescriptor, IProcessContext pc) {
		super(pc);
		this.sbDescriptor = sbDescriptor;
		this.reporter = new RecordDescriptorReporter(pc.getErrorProcessingSupport());
	}

	@Override
	public IGroup<IRecord> register(IRecord rec) {
		try {
			String rd = sbDescriptor.getString(rec);
			// Filled by parseDescriptor. checkCounters warns unless cnt[1] is positive and not
			// above cnt[0]: {3, 2} passes, while {2, 3} or {3, 0} warn, yet the record is still
			// registered with those values.
			int[] cnt = new int[2];
			String gk = RecordDescriptorFormatter.parseDescriptor(rd, cnt);
			reporter.checkCounters(cnt, rd);
			return registerGroupItem(gk, cnt[0], cnt[1], rec);
		} catch (RecordDescriptorException e) {
			reporter.reportBadDescriptor(e);
			// An unparsable descriptor still registers the record, with a null key and counters 1
			// and 1, which would pass checkCounters.
			return registerGroupItem(null, 1, 1, rec);
		}
	}

	@Override
	protected void reportDifferentSize(int size, int origSize, IRecord item) {
		String rd = sbDescriptor.getString(item);
		reporter.reportDifferentGroupSize(rd, origSize, size);
	}

	@Override
	protected void reportSequenceError(String key, int size, int num, int index) {
		reporter.reportSequenceError(key, size, num, index);
	}

	@Override
	public Collection<IGroup<IRecord>> finishAndGetUnresolved() {
		// Once error processing is exiting, the incomplete-group and total warnings are skipped,
		// but the unresolved groups are still returned.
		if (!reporter.isExiting()) {
			for (Map.Entry<String, RegGroup<IRecord>> me : regMap.entrySet()) {
				IGroup<IRecord> grp = me.getValue();
				reporter.reportIncompleteGroup(me.getKey(), grp.estimatedSize(), grp.size());
			}
			reporter.reportTotals();
		}
		return super.finishAndGetUnresolved();
	}

	@Override
	public void reset() {
		super.reset();
		reporter.reset();
	}
}
