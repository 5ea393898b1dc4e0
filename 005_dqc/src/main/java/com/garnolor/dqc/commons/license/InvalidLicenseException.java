package com.garnolor.dqc.commons.license;

/**
 * Thrown when licence data cannot be read: unparsable licence XML, a required property missing or
 * a property in a wrong form.
 */
public class InvalidLicenseException extends Exception {

	/**
	 * A fixed serial version keeps serialized instances readable across builds of this class.
	 */
	private static final long serialVersionUID = -3385620254785417641L;

	public InvalidLicenseException(String message) {
		super(message);
	}

	public InvalidLicenseException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidLicenseException(Throwable cause) {
		super(cause);
	}

}
