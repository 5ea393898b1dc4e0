package com.garnolor.dqc.tasks.hadoop.io.hbase.runtime;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

/**
 * Filter processors handle one record at a time instead of iterating over the table.
 */
public interface IHBaseFilterProcessor extends IHBaseProcessor {
	/**
	 * Processes one record from the filter and scores it accordingly.
	 * This internally executes the table operation for the record.
	 * @param rec the record
	 * @param si the scorer instance for the record
	 * @throws Exception processing exceptions
	 */
	void processRec(IRecord rec, ScorerInstance si) throws Exception;
}
