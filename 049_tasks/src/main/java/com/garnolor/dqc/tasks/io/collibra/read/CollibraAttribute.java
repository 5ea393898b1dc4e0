package com.garnolor.dqc.tasks.io.collibra.read;

/**
 * One attribute of a Collibra asset as read from the attributes endpoint: the name of its
 * attribute type, the type of its value and the value itself (multi-values joined with ";").
 */
public class CollibraAttribute {

	/**
	 * Name of the attribute type; CollibraObject keys its attributes by this name.
	 */
	private String attributeName;
	private CollibraDataType attributeType;
	/**
	 * Multi-valued attributes arrive as one string joined with ";".
	 */
	private String attributeValue;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public CollibraDataType getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(CollibraDataType attributeType) {
		this.attributeType = attributeType;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
}
