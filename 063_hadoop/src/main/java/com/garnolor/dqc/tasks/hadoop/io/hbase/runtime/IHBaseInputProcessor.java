package com.garnolor.dqc.tasks.hadoop.io.hbase.runtime;

import com.garnolor.dqc.model.elements.data.IRecord;

/**
 * Processors that read records from a table.
 */
public interface IHBaseInputProcessor extends IHBaseProcessor {
	/**
	 * Returns an iterable object over the records in the table. The iteration should be considered run-once.
	 * @return the input records
	 * @throws Exception processing exception
	 */
	Iterable<IRecord> getRecords() throws Exception;
}
