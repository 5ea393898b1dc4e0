package com.garnolor.dqc.tasks.hadoop.io.hbase.runtime;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

/**
 * Common interface for all HBase models.
 */
public interface IHBaseStep {
	/**
	 * Returns the HBase row key column.
	 * @return the row key column
	 */
	String getRowKey();
	/**
	 * Returns the name of the data source (Hadoop configuration to be used).
	 * @return name of configured Hadoop data source
	 */
	String getDataStoreName();
	/**
	 * Returns the table name.
	 * @return the HBase table name
	 */
	String getTableName();
	/**
	 * @return the data record format
	 */
	IRecordFormat getRecordFormat();

	/**
	 * Returns object that holds data parameters.
	 * @return data parameters
	 */
	DataFormatParameters getDataFormatParameters();
}
