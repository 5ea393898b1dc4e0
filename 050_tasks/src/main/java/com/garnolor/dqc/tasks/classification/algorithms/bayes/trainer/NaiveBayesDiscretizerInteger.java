/*
 * Discretizer for Integer feature values, ordered by compareTo and stored with SerializeNum.INT.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializeNum;

public class NaiveBayesDiscretizerInteger extends NaiveBayesDiscretizer<Integer> {

	public NaiveBayesDiscretizerInteger(ITemporaryFileProvider temporaryFileProvider,
			IPerformanceSettings performanceSettings, String indexFile, java.util.Comparator<String> stringComparator,
			ISerializer<String> stringSerializer) {
		super(temporaryFileProvider, performanceSettings, indexFile, new java.util.Comparator<Integer>() {
			@Override
			public int compare(Integer o1, Integer o2) {
				return o1.compareTo(o2);
			}
		}, SerializeNum.INT, stringComparator, stringSerializer);
	}

	@Override
	protected Integer computeBorder(Integer end, Integer beginning, int same) {
		// int division truncates toward zero, so the border rounds toward beginning; e.g. end 10,
		// beginning 15 and same 3 give 15 + (-5)/3 = 15 - 1 = 14.
		return beginning + (end-beginning)/ same;
	}

	@Override
	protected Integer getMaxBorder() {
		// The final bin's border is the largest int.
		return Integer.MAX_VALUE;
	}

}
