/*
 * Data handling chosen per error type; STOP makes processError throw.
 */
package com.garnolor.dqc.tasks.common.io.error;

public enum ErrorFixType {

	STOP,
	NULL_VALUE,
	READ_POSSIBLE,
	SKIP_LINE
	
};
