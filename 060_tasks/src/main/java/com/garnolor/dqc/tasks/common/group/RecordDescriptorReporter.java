package com.garnolor.dqc.tasks.common.group;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorException;

import java.util.HashMap;
import java.util.Map;

/**
 * Reporter for record descriptors.
 *
 */
public class RecordDescriptorReporter
{
	/** Maximum number of errors to report. */
	private static final int MAX_REPORTED = 20;
	/** Report target. */
	private final IRuntimeErrorProcessingSupport reps;
	/** Map for counters. */
	private final Map<String, int[]> counterMap = new HashMap<String, int[]>();

	/**
	 * Creates a new reporter.
	 *
	 * @param reps Runtime error processing support
	 */
	public RecordDescriptorReporter(IRuntimeErrorProcessingSupport reps) {
		super();
		this.reps = reps;
	}

	/**
	 * Report exceeded maximum number of errors.
	 *
	 * @return True when max errors is reached
	 */
	public boolean isExiting() {
		return reps.isExiting();
	}

	/**
	 * Report descriptor exception.
	 *
	 * @param rde Descriptor exception
	 */
	public void reportBadDescriptor(RecordDescriptorException rde) {
		report(rde.getMsgKey(), rde.getArgs());
	}

	/**
	 * Check counter information.
	 *
	 * @param counts Counters
	 * @param rd Whole record descriptor
	 */
	public void checkCounters(int[] counts, String rd) {
		// Flags descriptors whose second counter is zero or negative, or whose first counter is
		// smaller than the second; for example counts {2, 3} or {5, 0} are reported under the key
		// "number".
		if (counts[1] <= 0 || counts[0] < counts[1]) {
			report("number", rd);
		}
	}

	/**
	 * Report incomplete group.
	 *
	 * @param rDesc Key
	 * @param original Estimated count
	 * @param actual Actual count
	 */
	public void reportIncompleteGroup(String rDesc, int original, int actual) {
		report("incomplete", rDesc, original, actual);
	}

	/**
	 * Report different group sizes.
	 *
	 * @param rd Record descriptor
	 * @param original Original count
	 * @param actual Actual count
	 */
	public void reportDifferentGroupSize(String rd, int original, int actual) {
		report("differentSize", rd, original, actual);
	}

	/**
	 * Report sequence error.
	 *
	 * @param key Key
	 * @param size Full size
	 * @param number Expected value
	 * @param groupIndex Actual value
	 */
	public void reportSequenceError(String key, int size, int number, int groupIndex) {
		report("sequenceError", key, size, number, groupIndex);
	}

	/**
	 * General reporting.
	 *
	 * @param msgKey Message key
	 * @param args Arguments
	 */
	public void report(String msgKey, Object... args) {
		int[] count = counterMap.get(msgKey);
		if (count == null) {
			counterMap.put(msgKey, count = new int[1]);
		}
		// The counter is incremented on every call, so totals include suppressed reports; only the
		// first 20 per message key are forwarded, and a call with no arguments is only counted,
		// never forwarded.
		if (++count[0] <= MAX_REPORTED && args.length > 0) {
			reportError(msgKey, args);
		}
	}

	/**
	 * Reports an error. Puts the report code with <code>"runtime.rd."</code> prefix.
	 *
	 * @param msgKey Message key
	 * @param args Arguments
	 */
	private void reportError(String msgKey, Object... args) {
		// Every report is a WARNING with no step reference, and the key gets the "runtime.rd."
		// prefix, so "number" becomes "runtime.rd.number".
		reps.reportError(RuntimeErrorSeverity.WARNING, (Throwable) null, "runtime.rd." + msgKey, args);
	}

	/**
	 * Report summary.
	 */
	public void reportTotals() {
		// Emits one "<key>Total" warning per message key with the full count, including reports
		// suppressed by the per-key limit.
		for (Map.Entry<String, int[]> me : counterMap.entrySet()) {
			int[] count = me.getValue();
			reportError(me.getKey() + "Total", count[0]);
		}
	}

	/**
	 * Reset for next use.
	 */
	public void reset() {
		// Clears all per-key counters, so the per-key limit starts again from zero on the next
		// use.
		counterMap.clear();
	}
}
