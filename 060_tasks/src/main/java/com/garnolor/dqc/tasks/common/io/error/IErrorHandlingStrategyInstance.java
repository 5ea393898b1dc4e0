/*
 * Runtime error handling: report errors, flush the rejected line, reset, summarize logged
 * problems.
 */
package com.garnolor.dqc.tasks.common.io.error;

import java.io.IOException;

public interface IErrorHandlingStrategyInstance {

	ErrorFixType processError(ErrorDescription desc) throws StopProcessingException;
	void flushRejected();
	void reset() throws IOException;
	String createSummary();
	
}
