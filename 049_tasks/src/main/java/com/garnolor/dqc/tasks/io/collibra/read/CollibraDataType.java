package com.garnolor.dqc.tasks.io.collibra.read;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Attribute types as reported by Collibra; constant names must match the resource type strings
 * exactly because lookups use valueOf.
 */
public enum CollibraDataType {

	/** Single value list or single choice attribute type. */
	SingleValueListAttributeType(String.class),

	/** String attribute type. */
	StringAttributeType(String.class),

	/** Multiple value list or multiple choice attribute type. */
	MultiValueListAttributeType(String.class),

	/** Number or float attribute type. */
	NumericAttributeType(BigDecimal.class),

	/** Yes/no or true/false attribute type. */
	BooleanAttributeType(Boolean.class),

	/** Date attribute type. */
	DateAttributeType(Date.class);

	private final Class<?> typeClass;

	private CollibraDataType(Class<?> typeClass) {
		this.typeClass = typeClass;
	}

	/**
	 * Get attribute data type java class.
	 *
	 * @return java class
	 */
	public Class<?> getTypeClass() {
		return typeClass;
	}
}
