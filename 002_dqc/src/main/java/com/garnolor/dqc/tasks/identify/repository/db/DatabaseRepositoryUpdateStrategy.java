package com.garnolor.dqc.tasks.identify.repository.db;

/**
 * Update strategy to delete records that were not posted during {@link IRecordBatch}
 */
public enum DatabaseRepositoryUpdateStrategy {
	/**
	 * Mark as deleted in the batch loop
	 */
	DIRECT,

	/**
	 * Mark as deleted at the end of batch loop
	 */
	DELAYED,

	/**
	 * Mark as deleted in a separate sequence
	 */
	DELAY_DELETE,

	/**
	 * Mark as deleted in the delayed update
	 */
	SERVER_DELETE;
}
