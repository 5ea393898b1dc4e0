package com.garnolor.dqc.tasks.hadoop.io.spark;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;

/**
 * Save data to a table in a database.
 */
public class SparkWriterSaveAsTableOptions implements ISparkWriterSaveOptions {

	/**
	 * Written into the config as tableName, and selecting this class sets saveAsTable to true.
	 */
	private String tableName;

	/**
	 * Returns the name of the table into which the data will be saved.
	 * @return the name of the table for the data.
	 */
	@DisplayPriority(priority = 46)	
	@Required
	public String getTableName() {
		return tableName;
	}

	/**
	 * Sets the name of the table for the data.
	 * @param tableName the name of the table into which the data will be saved.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

}
