package com.garnolor.dqc.tasks.hadoop.io.spark;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;

/**
 * Options for partitioning the output data.
 */
public class SparkWriterPartitionOptions {

	/**
	 * Column names are joined with commas into the partitioning schema. The array must be non-null
	 * and non-empty, or createConfig throws.
	 */
	private PartitionColumn[] columns;

	/**
	 * Columns that the data will be partitioned by. 
	 * @return the columns used for writing
	 */
	@Expanded
	@Required
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	@DisplayPriority(priority = 95)
	public PartitionColumn[] getColumns() {
		return columns;
	}

	/**
	 * Sets the columns used for partitioning
	 * @param columns the columns used for partitioning.
	 */
	public void setColumns(PartitionColumn[] columns) {
		this.columns = columns;
	}

}
