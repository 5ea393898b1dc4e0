package com.garnolor.dqc.addresses.commons.searching;

import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * Interval
 */
public class IntervalBase implements IInterval, Comparable {

	/**
	 * Hodnota od, vcetne
	 */
	protected final int start;

	/**
	 * Hodnota do, vyjma
	 */
	protected final int end;

	public IntervalBase(int start, int end) {
		// Empty intervals (start == end) are allowed; only inverted ones are rejected.
		AssertUtil.assertTrue(start <= end, "CODE: tried to make inverted interval");
		this.start = start;
		this.end = end;
	}

	/**
	 * Startovaci (vcetne) index intervalu
	 */
	@Override
	public int getStart() {
		return start;
	}

	/**
	 * Ukazuje prave za posledni hodnotu
	 */
	@Override
	public int getEnd() {
		return end;
	}

	/**
	 * Vraci <code>true</code> pokud tento interval ma neprazdny prunik s parametru,
	 */
	@Override
	public boolean isIntersects(IInterval other) {

		IInterval i1 = this;
		IInterval i2 = other;
		//i1 bude interval, ktery zacina drive
		if ((other.getStart() < start) || ((start == other.getStart()) && (end > other.getEnd()))) {
			IInterval t = i1;
			i1 = i2;
			i2 = t;
		}
		// Uses < on an exclusive end, so touching intervals such as [0,3) and [3,5) do not
		// intersect.
		return i2.getStart() < i1.getEnd();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;

		// Exact class match, so subclasses with equal bounds are not equal to each other.
		if (obj == null || obj.getClass() != getClass()) return false;
		IntervalBase other = (IntervalBase) obj;

		return (other.start == start) && (other.end == end);
	}

	@Override
	public int hashCode() {
		int hash = 2;
		hash = 31 * hash + start;
		hash = 31 * hash + end;
		return hash;
	}


	@Override
	public int compareTo(Object o) {
		// Null sorts after every interval.
		if (o == null) return -1;

		IntervalBase other = (IntervalBase) o;
		// Plain subtraction; int overflow is possible only for bounds far apart in sign.
		int diff = start - other.start;
		if (diff != 0) return diff;

		return end - other.end;
	}


	public boolean isIn(int pos) {
		return (start <= pos) && (pos < end);
	}
}
