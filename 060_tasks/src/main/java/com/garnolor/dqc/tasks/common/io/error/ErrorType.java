/*
 * Error kinds that instructions are keyed by and descriptions carry.
 */
package com.garnolor.dqc.tasks.common.io.error;

public enum ErrorType {

	LONG_LINE,
	EXTRA_DATA,
	SHORT_LINE,
	UNPARSABLE_FIELD,
	INVALID_DATE,
    PROCESSING_ERROR
    

}; // ErrorType
