package com.garnolor.dqc.commons.error;

public interface IRuntimeErrorReportSupport {

	// to report a normal error that can be tolerated and processing can continue
	public void reportError(RuntimeErrorSeverity severity, Throwable t, String key, Object... params);
	/**
	 * The prefix variants take a text prefix instead of a Throwable as context.
	 */
	public void reportError(RuntimeErrorSeverity severity, String prefix, String key, Object... params);
	
	// for reporting an unrecoverable error (fatal error) or also to abort normal execution
	public void abortExecution(RuntimeErrorSeverity severity, String prefix, Throwable t, Object... params);
	/**
	 * Unlike reportError, these are meant to stop execution rather than let it continue.
	 */
	public void abortExecution(RuntimeErrorSeverity severity, String prefix, String key, Object... params);
	
	// for check if something already reported some unrecoverable error
	public boolean isExiting();
}
