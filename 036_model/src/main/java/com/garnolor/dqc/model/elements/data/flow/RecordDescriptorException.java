/*
 * Checked exception raised when parsing a record descriptor fails. msgKey holds one of the key
 * constants, which names the kind of failure, and args holds the offending value so that callers
 * can build their own message.
 */
package com.garnolor.dqc.model.elements.data.flow;

import com.garnolor.dqc.commons.util.ArrayUtil;

public class RecordDescriptorException extends Exception {
	
	private static final long serialVersionUID = 8407019220423887297L;
	
	public static final String NULL = "null";
	public static final String FORMAT = "format";
	public static final String NUM_FORMAT = "numFormat";
	public static final String NUMBER = "number";

	
	
	private final String msgKey;
	private final Object[] args;
	
	/**
	 * Package-private, so only code in this package raises it. args is empty for the NULL key.
	 */
	RecordDescriptorException(String msgKey, Object ... args) {
		super("Bad record descriptor, msgKey="+msgKey+", args="+ArrayUtil.toString(args));
		this.msgKey = msgKey;
		this.args = args;
	}

	public String getMsgKey() {
		return msgKey;
	}
	
	public Object[] getArgs() {
		return args;
	}
}
