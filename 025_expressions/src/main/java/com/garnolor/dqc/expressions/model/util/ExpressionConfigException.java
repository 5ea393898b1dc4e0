package com.garnolor.dqc.expressions.model.util;

/**
 * Thrown when invalid expression configuration should be created.
 * 
 */
public class ExpressionConfigException extends Exception {
	private static final long serialVersionUID = -1677470413317568584L;

	private String key;
	private Object[] args;

	/** Creates exception with the specified non-localized message, message key and message arguments. */
	public ExpressionConfigException(String key, Object... args) {
		// The message is built before the fields are set because the superclass constructor needs
		// it; a null args array is treated as empty.
		super(createNonLoacalizedMessage(key, args));
		this.key = key;
		this.args = args;
	}

	/** Creates exception equal to another expression exception. */
	public ExpressionConfigException(ExpressionConfigException ece) {
		// The copied exception becomes the cause, and key and args share the same array as the
		// source.
		super(ece);
		this.key = ece.key;
		this.args = ece.args;
	}

	/**
	 * Creates human-readable message without locale.
	 * 
	 * @param key
	 *            message ID
	 * @param args
	 *            message arguments
	 * @return English message in linearized form
	 */
	private static String createNonLoacalizedMessage(String key, Object[] args) {

		if (args == null) {
			args = new Object[0];
		}
		StringBuffer sb = new StringBuffer();
		// For key K and args 1 and "a" the message is "*** K *** [1,a]".
		sb.append("*** ").append(key).append(" *** [");
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(args[i]);
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Returns array of message arguments.
	 * 
	 */
	public Object[] getArgs() {
		return args;
	}

	/**
	 * Returns ID of expression error message.
	 * 
	 */
	public String getKey() {
		return key;
	}

}
