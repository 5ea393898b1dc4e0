/*
 * Adapts a process context to IRuntimeErrorProcessingSupport for errors not tied to a model
 * element: every report passes a null element type and an empty path, and aborting sets the
 * context's shared abort flag.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.model.environment.IProcessContextInternal;

public class RuntimeErrorProcessingSupportImpl implements IRuntimeErrorProcessingSupport {

    /** 上下文**/
    private final IProcessContextInternal processContext;


    public RuntimeErrorProcessingSupportImpl(IProcessContextInternal spi) {
        this.processContext = spi;
    }


    /**
     * 是否停止中
     */
    public boolean isExiting() {
        // Reads the same abort flag that abortExecution sets, so this turns true after any abort
        // through this class, a step context, or other holders of the flag.
        return this.processContext.getAbortable().isExiting();
    }

    public void stop() {
        this.processContext.stop();
    }

    public void reportError(RuntimeErrorSeverity severity, Throwable e, String key, Object... params) {
        // The empty array and null type mark the error as belonging to the process as a whole
        // rather than to a step.
        this.processContext.reportError(severity, null, new String[0], e, key, params);
    }

    public void reportError(RuntimeErrorSeverity severity, String detail, String key, Object... params) {
        this.processContext.reportError(severity, null, new String[0], detail, key, params);
    }

    /**
     * 中止操作
     */
    public void abortExecution(RuntimeErrorSeverity severity, String key, String detail, Object... messageParams) {
        // The error is reported before the flag is set, so the message is recorded even if another
        // thread reacts to the abort at once.
        this.processContext.reportError(severity, null, new String[0], detail, key, messageParams);
        this.processContext.getAbortable().abortExecution();
    }

    public void abortExecution(RuntimeErrorSeverity severity, String key, Throwable e, Object... messageParams) {
        this.processContext.reportError(severity, null, new String[0], e, key, messageParams);
        this.processContext.getAbortable().abortExecution();
    }
}
