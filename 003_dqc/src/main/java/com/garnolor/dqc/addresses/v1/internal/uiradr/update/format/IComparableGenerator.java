/*
 * Turns a column's text into a Comparable for primary key ordering: string and date values compare
 * as text, and number values compare as BigInteger, so "10" sorts after "9".
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr.update.format;

import java.math.BigInteger;

public interface IComparableGenerator {

	Comparable getComparable(String value);

	class StringComparableGenerator implements IComparableGenerator {
		public Comparable getComparable(String value) {
			return value;
		}
	}

	class LongComparableGenerator implements IComparableGenerator {
		public Comparable getComparable(String value) {
			// Text that is not an integer throws NumberFormatException.
			return new BigInteger(value);
		}
	}

	class DateComparableGenerator implements IComparableGenerator {
		public Comparable getComparable(String value) {
			return value;
		}
	}

}
