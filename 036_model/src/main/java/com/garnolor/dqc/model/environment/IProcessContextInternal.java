/*
 * Internal form of the process context. It keeps the attribute, logging, request, disposable
 * handler, shared data and model context access of IProcessContext, but getAttribute returns a
 * plain Object. It adds stop, access to the abortable context, and error reporting that names the
 * element type and several message keys. The two reportError overloads differ only in taking a
 * Throwable or an error detail string.
 */
package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.commons.error.RuntimeErrorElementType;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;

public interface IProcessContextInternal {
    void setAttribute(Class<?> keyClass, Object key, Object value);
    Object getAttribute(Class<?> keyClass, Object key);

    ILogger getLogger();
    ILocLogger getLocalizedLogger();
    IRequestContext getRequestContext();

    void addDisposableHandler(IDisposableHandler handler);

    IDataHandle getSharedData(ISharedDataCreator sharedDataCreator) throws Exception;
    ISharedDataStatistics[] getSharedStatistics();

    IModelContext getModelContext();

    void stop();

    void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType elementType, String[] messageKeys, Throwable e, String detail, Object[] messageParams);

    void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType elementType, String[] messageKeys, String errorDetail, String detail, Object[] messageParams);

    public IAbortableContext getAbortable();
}
