/*
 * Bean holding a substring, which it turns into an HBase SubstringComparator that matches cell
 * values containing that text.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.conditions;

import com.garnolor.dqc.commons.annotations.Required;

import org.apache.hadoop.hbase.filter.ByteArrayComparable;
import org.apache.hadoop.hbase.filter.SubstringComparator;

public class ComparatorSubstring implements IValueComparator {
	private String substr;

	@Required
	public String getSubstr() {
		return substr;
	}

	public void setSubstr(String substr) {
		this.substr = substr;
	}

	@Override
	public ByteArrayComparable createComparator() {
		// Each call builds a new comparator from the current substr, so setSubstr must run first.
		return new SubstringComparator(substr);
	}
}
