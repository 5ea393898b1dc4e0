/*
 * Severity levels for runtime errors, from INFO up to INTERNAL_ERROR.
 */
package com.garnolor.dqc.commons.error;

public enum RuntimeErrorSeverity {
	INFO, WARNING, ERROR, INTERNAL_ERROR
}
