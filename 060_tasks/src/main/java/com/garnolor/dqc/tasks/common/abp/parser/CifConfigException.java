/*
 * Checked exception with the four usual constructors: none, message, cause, and message plus
 * cause, each passed straight to Exception.
 */
package com.garnolor.dqc.tasks.common.abp.parser;

public class CifConfigException extends Exception {

	public CifConfigException() {
	}

	public CifConfigException(String message) {
		super(message);
	}

	public CifConfigException(Throwable cause) {
		super(cause);
	}

	public CifConfigException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
