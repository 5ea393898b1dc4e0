package com.garnolor.dqc.commons.resourcepool;

import com.garnolor.dqc.commons.util.ExceptionUtil;

/**
 * Exception that indicates uncorrect or unexpected function of resources pool 
 *
 */
public class PoolException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message is taken from the unwrapped cause so that callers see the creator's own error
     * text rather than that of a wrapping exception.
     */
    PoolException(Throwable t) {
        super(ExceptionUtil.getUnwrappedExceptionMessage(t), t);
    }

}
