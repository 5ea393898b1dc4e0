package com.garnolor.dqc.commons.util;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

/**
 * Exception that wraps a checked exception thrown by iterator.
 */
public class IteratorException extends WrappingRuntimeException {
	private static final long serialVersionUID = 3627322000599451556L;

	public IteratorException(String reason, Throwable cause) {
		// Used to carry a checked exception out of Iterator methods, which cannot declare one.
		super(reason, cause);
	}

	public IteratorException(Throwable cause) {
		super("Iterator exception", cause);
	}
}
