/*
 * Holds the outcome of a debug run: fatal and warning flags, a thrown exception and a log text,
 * readable through public getters but settable only from this package.
 */
package com.garnolor.dqc.api.internal.model.debug;

import com.garnolor.dqc.api.model.debug.IRunResultApi;

/**
 * @see IRunResultApi
 */
public class RunResult implements IRunResultApi {
    private boolean fatal;
    private boolean warning;
    private Throwable exception;
    private String log = "";

    public Throwable getException() {
        return exception;
    }

    public boolean isFatal() {
        return fatal;
    }

    public boolean isWarning() {
        return warning;
    }

    public String getLog() {
        return log;
    }

    /*package*/ void setLog(String log) {
        this.log = log;
    }

    /*package*/ void setFatal() {
        // No method clears this flag, so once it is set it stays true for the life of the object.
        fatal = true;
    }

    /*package*/ void setWarning() {
        warning = true;
    }

    /*package*/ void setException(Throwable exception) {
        this.exception = exception;
    }
}
