package com.garnolor.dqc.tasks.common.online;

import com.garnolor.dqc.model.elements.data.ColumnInfo;

import java.util.Collection;

public interface IRecordCacheInputStep {
  /**
   * Returns column info describing IrecordCacheInputStep input columns.
   * These columns <b>must appear in this order</b> in input records.
   */
  Collection<ColumnInfo> getInputColumns();
  
  /**
   * Adds new data row to cache
   */
  void addDataRecord(StepDataRecord record) throws ProcessingException;
  /**
   * Clears the cached rows so the step can be filled again from empty.
   */
  void reset() throws ProcessingException;
}
