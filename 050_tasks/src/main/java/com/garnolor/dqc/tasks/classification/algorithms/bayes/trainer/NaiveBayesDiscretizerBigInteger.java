/*
 * Discretizer for BigInteger feature values, ordered by compareTo and stored with
 * SerializeNum.BIGINTEGER.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializeNum;

import java.math.BigInteger;

public class NaiveBayesDiscretizerBigInteger extends NaiveBayesDiscretizer<BigInteger> {

	public NaiveBayesDiscretizerBigInteger(ITemporaryFileProvider temporaryFileProvider,
			IPerformanceSettings performanceSettings, String indexFile, java.util.Comparator<String> stringComparator,
			ISerializer<String> stringSerializer) {
		super(temporaryFileProvider, performanceSettings, indexFile, new java.util.Comparator<BigInteger>() {
			@Override
			public int compare(BigInteger o1, BigInteger o2) {
				return o1.compareTo(o2);
			}
		}, SerializeNum.BIGINTEGER, stringComparator, stringSerializer);
	}

	@Override
	protected BigInteger computeBorder(BigInteger end, BigInteger beginning, int same) {
        // BigInteger division truncates toward zero, so with end below beginning the border rounds
        // toward beginning; e.g. end 10, beginning 15 and same 2 give -5 / 2 = -2, then 13.
        return end.subtract(beginning).divide(BigInteger.valueOf(same)).add(beginning);
	}

	@Override
	protected BigInteger getMaxBorder() {
		// The final bin's border is Long.MAX_VALUE as a BigInteger.
		return BigInteger.valueOf(Long.MAX_VALUE);
	}

}
