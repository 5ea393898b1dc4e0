/*
 * Receives runtime errors tagged with severity, element type and group path, with either a
 * throwable or preformatted detail text, and can be stopped.
 */
package com.garnolor.dqc.commons.error;

public interface IRuntimeErrorsReporter {

	void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType elementType, String[] groupPath,
			String errorSymbol, Object[] parameters, Throwable t);

	void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType elementType, String[] groupPath,
			String errorSymbol, Object[] parameters, String fullError);

	public void stop();
}
