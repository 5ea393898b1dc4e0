package com.garnolor.dqc.tasks.common.online;

/**
 * Read side of a record cache: rows come back through getDataRecord, and rewind lets the same rows
 * be read again.
 */
public interface IRecordCacheOutputStep {
  long getRecordCount();
  StepDataRecord getDataRecord() throws ProcessingException;
  void reset() throws ProcessingException;
  void rewind() throws ProcessingException;
}
