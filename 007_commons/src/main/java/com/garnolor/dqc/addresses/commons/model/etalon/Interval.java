package com.garnolor.dqc.addresses.commons.model.etalon;

/**
 * Range of byte positions in a mapped index file, from <code>start</code> (inclusive) to
 * <code>end</code> (exclusive). The end is moved while records of the same slot are collected.
 */
public class Interval {

	public final int start;

	public int end;

	public Interval(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
