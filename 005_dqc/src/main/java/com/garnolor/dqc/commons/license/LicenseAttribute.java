package com.garnolor.dqc.commons.license;

/**
 * A named value from the <code>attributes</code> section of a licence
 * (<code>&lt;attribute name="..." value="..."/&gt;</code>); both parts are kept as read.
 */
public class LicenseAttribute {

	private final String name;
	private final String value;

	/**
	 * Name and value are stored as given; null is not checked.
	 */
	public LicenseAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
