package com.garnolor.dqc.commons.util.xml.xpath;

/**
 * Indicates that XPath is not valid.
 * 
 */
public class XPathSyntaxException extends Exception {
	/**
	 * The field is public rather than private, but serialization only needs it to be static final
	 * long.
	 */
	public static final long serialVersionUID = 1L;

	/**
	 * Constructor with error message.
	 * @param msg the error message
	 */
	public XPathSyntaxException(String msg) {
		super(msg);
	}

}
