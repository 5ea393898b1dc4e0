package com.garnolor.dqc.tasks.jdbc.execute;

/**
 * What the task does with its transaction when a statement fails.
 */
public enum SQLAfterFailStrategyEnum {
	/**
	 * When any error occurs, current transaction is rollbacked and the task fails.
	 */
	ROLLBACK_AND_FAIL,

	/**
	 * When an error occurs, current transaction is committed and the task continues.
	 */
	COMMIT_AND_CONTINUE
}
