/*
 * Provides the process context for a component step by passing most calls straight to a parent
 * context. Logging, attributes, shared data, disposable handlers, stop, abort and the request
 * context all go to the parent, so the component shares that state with it. Database support, the
 * file system and the model context come from the model context given at construction. Error
 * reports also go to the parent, but first this context's name, when it is not null, is put in
 * front of the error path. Errors from a nested component therefore show where they came from.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.error.RuntimeErrorElementType;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.model.environment.IAbortableContext;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IProcessContextInternal;
import com.garnolor.dqc.model.environment.IRequestContext;
import com.garnolor.dqc.model.environment.ISharedDataStatistics;
import com.garnolor.dqc.resources.local.IFileSystem;

/**
 * Process context for Component step.
 */
public class ComponentStepProcessContext implements IProcessContextInternal {
    /**
     * The Process context.
     */
    private final IProcessContextInternal parentContext;
    /**
     * The Model context delegate.
     */
    private final IModelContext modelContextDelegate;
    /**
     * Name of this process context. Can be <code>null</code>.
     */
    private final String name;

    /**
     * Constructs process context for component step.
     *
     * @param delegate     Parent process context.
     * @param name         Name of this process context. Can be <code>null</code>.
     * @param modelContext instance of modelContext interface
     */
    public ComponentStepProcessContext(IProcessContextInternal delegate, String name, IModelContext modelContext) {
        // All three values are stored as given; none is checked for null here.
        parentContext = delegate;
        modelContextDelegate = modelContext;
        this.name = name;
    }

    @Override
    public void addDisposableHandler(IDisposableHandler disposableHandler) {
        parentContext.addDisposableHandler(disposableHandler);
    }

    @Override
    public Object getAttribute(Class objectClass, Object identification) {
        return parentContext.getAttribute(objectClass, identification);
    }

    /**
     * Comes from the component's own model context, not the parent, so a component can use a
     * different database setup than the process around it.
     */
    public IDatabaseSupport getDatabaseSupport() {
        return modelContextDelegate.getDatabaseSupport();
    }

    /**
     * Like database support, the file system is resolved through the component's model context.
     */
    public IFileSystem getFileSystem() {
        return modelContextDelegate.getFileSystem();
    }

    @Override
    public ILogger getLogger() {
        return parentContext.getLogger();
    }

    @Override
    public ILocLogger getLocalizedLogger() {
        return parentContext.getLocalizedLogger();
    }

    @Override
    public void setAttribute(Class<?> objectClass, Object identification, Object value) {
        // Attributes live in the parent, so a value set here can be read through the parent
        // context and through any sibling context that delegates to it.
        parentContext.setAttribute(objectClass, identification, value);
    }

    @Override
    public void stop() {
        // Stopping the component's context stops the whole parent process, not only this
        // component.
        parentContext.stop();
    }

    @Override
    public IRequestContext getRequestContext() {
        return parentContext.getRequestContext();
    }

    @Override
    public IDataHandle getSharedData(ISharedDataCreator dataCreator) throws Exception {
        // Shared data handles come from the parent, so components get the same shared instances as
        // the rest of the process.
        return parentContext.getSharedData(dataCreator);
    }

    @Override
    public ISharedDataStatistics[] getSharedStatistics() {
        return parentContext.getSharedStatistics();
    }

    @Override
    public IModelContext getModelContext() {
        return modelContextDelegate;
    }

    /**
     * Prepend name (if not null) to path.
     *
     * @param path parameter path
     * @return path with name as a first element
     */
    private String[] getFullPath(String[] path) {
        // Example: with name "comp" and path {"a","b"}, the result is a new array
        // {"comp","a","b"}; with a null name, the same array object is returned, not a copy.
        String[] fullPath;
        if (name != null) {
            // The new array is one element longer so the name fits at index 0 and the path is
            // copied to start at index 1.
            fullPath = new String[path.length + 1];
            fullPath[0] = name;
            System.arraycopy(path, 0, fullPath, 1, path.length);
        } else {
            fullPath = path;
        }
        return fullPath;
    }

    @Override
    public IAbortableContext getAbortable() {
        return parentContext.getAbortable();
    }

    @Override
    public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, Throwable e,
                            String key, Object[] params) {
        // Both reportError overloads send the path through getFullPath, so each error reported by
        // a component carries its name as the first path element.
        parentContext.reportError(severity, type, getFullPath(path), e, key, params);
    }

    @Override
    public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, String detail,
                            String key, Object[] params) {
        parentContext.reportError(severity, type, getFullPath(path), detail, key, params);
    }
}
