/*
 * Checked exception for native platform failures, carrying a numeric error code that is 0 when
 * none is given.
 */
package com.garnolor.dqc.commons.platform;

public class PlatformException extends Exception {
    private static final long serialVersionUID = 1932109816988310513L;
    private final int errorCode;

    public PlatformException(String msg, Throwable cause, int errorCode) {
        super(msg, cause);
        this.errorCode = errorCode;
    }

    public PlatformException(String msg, int errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }

    public PlatformException(String msg) {
        super(msg);
        errorCode = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
