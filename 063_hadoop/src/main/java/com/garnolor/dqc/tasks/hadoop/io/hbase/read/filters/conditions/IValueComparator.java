/*
 * Contract for configured value comparators; the annotation lists the three selectable
 * implementations, each building an HBase ByteArrayComparable from its own settings.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.conditions;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;

import org.apache.hadoop.hbase.filter.ByteArrayComparable;

@AvailableImplementations({ ValueComparator.class, ComparatorRegexString.class, ComparatorSubstring.class })
public interface IValueComparator {
	/**
	 * Creates the configured comparator.
	 * @return the comparator
	 */
	ByteArrayComparable createComparator();
}
