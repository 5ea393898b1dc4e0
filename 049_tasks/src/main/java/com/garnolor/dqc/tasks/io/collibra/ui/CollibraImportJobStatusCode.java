/*
 * Enumerates six job states: waiting, running, canceling, completed, canceled and error.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

public enum CollibraImportJobStatusCode {
	WAITING, RUNNING, CANCELING, COMPLETED, CANCELED, ERROR
}
