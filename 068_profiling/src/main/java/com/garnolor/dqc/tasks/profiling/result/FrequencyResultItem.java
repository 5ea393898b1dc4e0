/*
 * Holds a count for either a single value or a from-to range; the single-value constructor stores
 * the value in from and leaves to null.
 */
package com.garnolor.dqc.tasks.profiling.result;

public class FrequencyResultItem {

	private final Object from;

	private final Object to;

	private final long count;

	private final boolean simple;

	public FrequencyResultItem(final Object from, final Object to, final long count) {
		this.from = from;
		this.to = to;
		this.count = count;
		simple = false;
	}

	public FrequencyResultItem(final Object value, final long count) {
		this.from = value;
		this.to = null;
		this.count = count;
		simple = true;
	}

	public Object getFrom() {
		return from;
	}

	public Object getTo() {
		return to;
	}

	public long getCount() {
		return count;
	}

}
