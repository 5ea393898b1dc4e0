package com.garnolor.dqc.tasks.common.online;

import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;

/**
 * Read side of a record cache: rows come back through getDataRecord, and rewind lets the same rows
 * be read again.
 */
public interface IRecordCacheOutputStep {
  long getRecordCount();
  StepDataRecord getDataRecord() throws ProcessingException;
  void reset() throws ProcessingException;
  void rewind() throws ProcessingException;
  /**
   * Connects the queue the cached records are passed on to; without it the step works as a cache.
   */
  void connect(IQueueInputEndpoint qIn);
}
