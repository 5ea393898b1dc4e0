package com.garnolor.dqc.expressions.compile;

import org.antlr.runtime.RecognitionException;

/**
 * Interface used by parsers to report syntax errors in expression.
 */
public interface IParseErrorReporter {
	/**
	 * Reports syntax error.
	 */
	void reportError(String[] tokenNames, RecognitionException e);
}
