/*
 * Receives operation records inside batches opened by `startBatch` and closed by `finishBatch`,
 * along with ident records, a total-work figure and a final `finish`.
 */
package com.garnolor.dqc.unify.common;

public interface IOperationProcessor {

	void startBatch() throws Exception;

	void processRecord(OperationRecordProvider.OperationRecord or) throws Exception;

	void finishBatch() throws Exception;

	void finish() throws Exception;

	void setTotalWork(long totalWork);

	void processIdentRecord(IdentRecord ir) throws Exception;

}
