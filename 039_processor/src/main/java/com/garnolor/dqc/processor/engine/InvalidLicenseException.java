/*
 * Checked exception that signals an invalid license and carries only a message, with no cause.
 */
package com.garnolor.dqc.processor.engine;

/**
 * Exception used for invalid license.
 */
public class InvalidLicenseException extends Exception {
	private static final long serialVersionUID = 6607443854941197704L;

	public InvalidLicenseException(String message) {
		super(message);
	}
}
