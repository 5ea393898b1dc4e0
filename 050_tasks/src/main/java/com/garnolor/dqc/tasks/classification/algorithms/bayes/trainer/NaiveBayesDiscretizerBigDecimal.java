/*
 * Discretizer for BigDecimal feature values, ordered by compareTo and stored with
 * SerializeNum.BIGDECIMAL.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializeNum;

import java.math.BigDecimal;

public class NaiveBayesDiscretizerBigDecimal extends NaiveBayesDiscretizer<BigDecimal> {

	public NaiveBayesDiscretizerBigDecimal(ITemporaryFileProvider temporaryFileProvider,
			IPerformanceSettings performanceSettings, String indexFile, java.util.Comparator<String> stringComparator,
			ISerializer<String> stringSerializer) {
		super(temporaryFileProvider, performanceSettings, indexFile, new java.util.Comparator<BigDecimal>() {
			@Override
			public int compare(BigDecimal o1, BigDecimal o2) {
				return o1.compareTo(o2);
			}
		}, SerializeNum.BIGDECIMAL, stringComparator, stringSerializer);
	}

	@Override
	protected BigDecimal computeBorder(BigDecimal end, BigDecimal beginning, int same) {
        // end sorts before beginning, so the difference is never positive and the result moves
        // from beginning back toward end; e.g. end 1.0, beginning 2.0 and same 2 give -1.0 / 2 =
        // -0.5, then 2.0 - 0.5 = 1.5.
        return end.subtract(beginning).divide(BigDecimal.valueOf(same)).add(beginning);
	}

	@Override
	protected BigDecimal getMaxBorder() {
		// The final bin's border is the largest double, as a BigDecimal.
		return BigDecimal.valueOf(Double.MAX_VALUE);
	}

}
