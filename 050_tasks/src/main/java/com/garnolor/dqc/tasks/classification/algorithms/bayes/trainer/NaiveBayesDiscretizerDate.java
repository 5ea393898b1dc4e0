/*
 * Discretizer for Date feature values, ordered by Date.compareTo and stored as millisecond
 * timestamps through the nested DateSerializer.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializeNum;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class NaiveBayesDiscretizerDate extends NaiveBayesDiscretizer<Date> {

	public NaiveBayesDiscretizerDate(ITemporaryFileProvider temporaryFileProvider,
			IPerformanceSettings performanceSettings, String indexFile, java.util.Comparator<String> stringComparator,
			ISerializer<String> stringSerializer) {
		super(temporaryFileProvider, performanceSettings, indexFile, new java.util.Comparator<Date>() {
			@Override
			public int compare(Date o1, Date o2) {
				return  o1.compareTo(o2);
			}
		}, new DateSerializer(), stringComparator, stringSerializer);
	}

	@Override
	protected Date computeBorder(Date end, Date beginning, int same) {
		long beginningL = beginning.getTime();
		long endL = end.getTime();
		
		// Works on milliseconds since the epoch, with long division truncating toward zero; e.g.
		// end 1000, beginning 2000 and same 2 give 2000 + (-1000)/2 = 1500.
		long date = beginningL + (endL-beginningL)/same;
		return new Date(date);
	}

	@Override
	protected Date getMaxBorder() {
		// The final bin's border is the largest millisecond value a long can hold.
		return new Date(Long.MAX_VALUE);
	}	
	
	/**
	 * Writes only getTime() as a long and rebuilds a Date from it, so a round trip keeps the
	 * instant and nothing else.
	 */
	public static class DateSerializer implements ISerializer<Date> {

		@Override
		public void serialize(Date object, OutputStream output) throws IOException {
			SerializeNum.serializeLong(object.getTime(), output);
		}

		@Override
		public Date deserialize(InputStream input) throws IOException {
			return new Date(SerializeNum.deserializeLong(input));
		}
		
	}

}
