package com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.conditions;

import com.garnolor.dqc.commons.annotations.Required;

import org.apache.hadoop.hbase.filter.BinaryComparator;
import org.apache.hadoop.hbase.filter.ByteArrayComparable;
import org.apache.hadoop.hbase.util.Bytes;

/**
 * Supplies an HBase binary comparator that compares cell values byte by byte with the configured
 * value; cells hold formatted strings, so the value is given in the same text form.
 */
public class ValueComparator implements IValueComparator {
	private String value;

	@Required
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public ByteArrayComparable createComparator() {
		// Bytes.toBytes encodes the text as UTF-8. A cell matches only if it holds the same text
		// in that encoding.
		return new BinaryComparator(Bytes.toBytes(value));
	}
}
