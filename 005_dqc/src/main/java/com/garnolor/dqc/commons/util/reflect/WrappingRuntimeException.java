/*
 * Unchecked exception that always carries another throwable as its cause. The two-argument
 * constructor asserts that a cause is given, while the one-argument constructor uses the cause's
 * text as its message.
 */
package com.garnolor.dqc.commons.util.reflect;

import com.garnolor.dqc.commons.util.AssertUtil;

public class WrappingRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 5356367235240253526L;

    public WrappingRuntimeException(String msg, Throwable t) {
        super(msg, t);
        AssertUtil.assertNotNull(t, "no exception argument!");
    }

    public WrappingRuntimeException(Throwable t) {
        super(t.toString(), t);
    }
}
