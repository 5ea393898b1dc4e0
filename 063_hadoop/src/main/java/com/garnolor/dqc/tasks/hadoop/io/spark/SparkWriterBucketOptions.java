package com.garnolor.dqc.tasks.hadoop.io.spark;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Range;
import com.garnolor.dqc.commons.annotations.Required;

/**
 * Options for bucketing the output data.
 */
public class SparkWriterBucketOptions {
	/**
	 * The record count must be at least 1, as the Range annotation on its getter requires.
	 */
	private int bucketCount;
	/**
	 * Column names become the tail of the bucketing schema string. They are not null-guarded, so a
	 * null array breaks createConfig.
	 */
	private PartitionColumn[] columns;

	/**
	 * Returns the number of the buckets.
	 * @return the number of the buckets for bucketing
	 */
	@Required
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	@DisplayPriority(priority = 90)
	@Range(lowerBound = 1)
	public int getBucketCount() {
		return bucketCount;
	}

	/**
	 * Sets the number of the buckets.
	 * @param bucketCount the number of the buckets.
	 */
	public void setBucketCount(int bucketCount) {
		this.bucketCount = bucketCount;
	}

	/**
	 * Columns by that will the data be bucketed by. 
	 * @return the columns used for bucketing.
	 */
	@Expanded
	@Required
	@PropertyCategory(value = "propertyCategory.parameters", priority = 15)
	@DisplayPriority(priority = 95)
	public PartitionColumn[] getColumns() {
		return columns;
	}

	/**
	 * Sets the columns by which the data will be bucketed by.
	 * @param columns the columns used for bucketing.
	 */
	public void setColumns(PartitionColumn[] columns) {
		this.columns = columns;
	}

}
