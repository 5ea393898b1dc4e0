/*
 * Gives each step its own process context on top of the shared internal context. Most calls are
 * forwarded unchanged, but three are made step-specific: file access goes through an
 * AbortableFileSystem tied to the shared abort flag, shared-data creators are wrapped with this
 * context so usage can be traced to the step, and errors are tagged with the STEP element type and
 * the step's id and class name.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorElementType;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.IProcessContextInternal;
import com.garnolor.dqc.model.environment.IRequestContext;
import com.garnolor.dqc.model.environment.ISharedDataStatistics;
import com.garnolor.dqc.resources.local.IFileSystem;

/**
 * 流程步骤执行上下文,实现IProcessContext接口,其中很多方法由核心上下文(IProcessContextInternal)代理执行
 */
public class StepInstanceProcessContext implements IProcessContext {

    private final IProcessContextInternal delegate;

    private final IStepReference stepRef;

    /**
     * Null until setStep is called, so getStep and the usage list in shared-data statistics see
     * null before then.
     */
    private IProcessStep step;

    /**
     * When set, it prefixes the step id in getStepId; the error reports use only the bare step id.
     */
    private String[] componentPath;

    private final StepRuntimeErrorProcessingSupport errorProcessingSupport;

    /** 文件系统**/
    private final AbortableFileSystem abortableFileSystem;

    public void setStep(IProcessStep step) {
        this.step = step;
    }

    public StepInstanceProcessContext(IProcessContextInternal delegate, IStepReference stepRef) {
        this.delegate = delegate;
        this.stepRef = stepRef;

        this.errorProcessingSupport = new StepRuntimeErrorProcessingSupport();

        // Built once from the delegate's model file system and abort flag, so the delegate must
        // already return a model context when this constructor runs.
        this.abortableFileSystem = new AbortableFileSystem(delegate.getModelContext().getFileSystem(), delegate.getAbortable());
    }

    public void addDisposableHandler(IDisposableHandler disposableHandler) {
        this.delegate.addDisposableHandler(disposableHandler);
    }

    public Object getAttribute(Class objectClass, Object identification) {
        return this.delegate.getAttribute(objectClass, identification);
    }

    public IDatabaseSupport getDatabaseSupport() {
        return this.delegate.getModelContext().getDatabaseSupport();
    }

    public IFileSystem getFileSystem() {
        return abortableFileSystem;
    }

    public ILogger getLogger() {
        return this.delegate.getLogger();
    }

    public ILocLogger getLocalizedLogger() {
        return this.delegate.getLocalizedLogger();
    }

    public IRequestContext getRequestContext() {
        return this.delegate.getRequestContext();
    }

    public IDataHandle getSharedData(ISharedDataCreator dataCreator) throws Exception {
        // Wraps the creator with this context, so the delegate's DataHandle can name this step in
        // double-dispose messages and list it in getUsingObjects.
        return this.delegate.getSharedData(new SharedDataCreatorWithUsingStep(dataCreator, this));
    }

    public ISharedDataStatistics[] getSharedStatistics() {
        return this.delegate.getSharedStatistics();
    }

    public void setAttribute(Class<?> objectClass, Object identification, Object value) {
        this.delegate.setAttribute(objectClass, identification, value);
    }

    public IProcessStep getStep() {
        return step;
    }

    public String getStepId() {
        String id = stepRef.getStep().getId();
        // Without a component path the plain step id is returned, with no leading slash.
        if (componentPath == null || componentPath.length == 0) {
            return id;
        }

        FastStringBuffer buffer = new FastStringBuffer();
        // Each component is written with a leading '/', then the id; e.g. path {"a","b"} and id
        // "s1" give "/a/b/s1".
        for (int i = 0; i < componentPath.length; i++) {
            buffer.append('/').append(componentPath[i]);
        }
        buffer.append('/').append(id);
        return buffer.toString();
    }

    public void setComponentPath(String[] componentPath) {
        this.componentPath = componentPath;
    }

    public IModelContext getModelContext() {
        return this.delegate.getModelContext();
    }

    public IRuntimeErrorProcessingSupport getErrorProcessingSupport() {
        return errorProcessingSupport;
    }

    /**
     * Inner class so it can reach delegate and stepRef; every report passes the step's id and
     * class name as the path, in that order.
     */
    private class StepRuntimeErrorProcessingSupport implements IRuntimeErrorProcessingSupport {

        public boolean isExiting() {
            return delegate.getAbortable().isExiting();
        }

        public void reportError(RuntimeErrorSeverity severity, String detail, String key, Object... params) {
            delegate.reportError(severity, RuntimeErrorElementType.STEP, new String[]{stepRef.getStep().getId(), stepRef.getStep().getClass().getName()}, detail, key, params);
        }

        public void reportError(RuntimeErrorSeverity severity, Throwable e, String key, Object... params) {
            delegate.reportError(severity, RuntimeErrorElementType.STEP, new String[]{stepRef.getStep().getId(), stepRef.getStep().getClass().getName()}, e, key, params);
        }

        public void abortExecution(RuntimeErrorSeverity severity, String key, String detail, Object... messageParams) {
            delegate.reportError(severity, RuntimeErrorElementType.STEP, new String[]{stepRef.getStep().getId(), stepRef.getStep().getClass().getName()}, detail, key, messageParams);
            // The error is reported before the shared abort flag is set, which stops the whole
            // process, not just this step.
            delegate.getAbortable().abortExecution();
        }

        public void abortExecution(RuntimeErrorSeverity severity, String key, Throwable e, Object... messageParams) {
            delegate.reportError(severity, RuntimeErrorElementType.STEP, new String[]{stepRef.getStep().getId(), stepRef.getStep().getClass().getName()}, e, key, messageParams);
            delegate.getAbortable().abortExecution();
        }
    }
}
