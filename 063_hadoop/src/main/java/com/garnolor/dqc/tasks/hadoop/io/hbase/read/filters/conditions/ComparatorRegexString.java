/*
 * Bean holding a regular expression, which it turns into an HBase RegexStringComparator for
 * matching cell values.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.conditions;

import com.garnolor.dqc.commons.annotations.Required;

import org.apache.hadoop.hbase.filter.ByteArrayComparable;
import org.apache.hadoop.hbase.filter.RegexStringComparator;

public class ComparatorRegexString implements IValueComparator {
	private String expr;

	@Required
	public String getExpr() {
		return expr;
	}

	public void setExpr(String expr) {
		this.expr = expr;
	}

	@Override
	public ByteArrayComparable createComparator() {
		// Each call builds a new comparator from the current expr, so setExpr must run first.
		return new RegexStringComparator(expr);
	}
}
