/*
 * Record updater used in batches between `startBatch` and `finishBatch`, with read-only mode, id
 * handling through `setMaxId` and `nextId`, and `dispose`.
 */
package com.garnolor.dqc.unify.common;

public interface IUpdater {

	/**
	 * Receives each outcome of an update: unchanged or updated records, each with a last id, or
	 * discarded records.
	 */
	public interface IUpdaterClient {

		void submitUnchangedRecord(OperationRecordProvider.OperationRecord or, long lastId) throws Exception;

		void submitUpdatedRecord(OperationRecordProvider.OperationRecord old, long lastId, boolean userFeedback) throws Exception;

		void submitDiscardedRecord(OperationRecordProvider.OperationRecord or) throws Exception;
	}

	void setReadOnly(boolean readOnly);

	void startBatch() throws Exception;

	void setMaxId(long maxId);

	long nextId();

	void submitRecord(OperationRecordProvider.OperationRecord rec) throws Exception;

	void finishBatch() throws Exception;

	void finish() throws Exception;

	void setTotalWork(long totalWork);

	void dispose() throws Exception;
}
