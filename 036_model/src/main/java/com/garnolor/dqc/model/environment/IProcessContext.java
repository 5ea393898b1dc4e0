/*
 * Runtime context handed to step implementations. Attributes are keyed by a class plus a key
 * object, and getAttribute returns the value typed by that class, which is how GlobalSequence
 * keeps one counter per key. It also gives access to loggers, the request context, disposable
 * handlers, shared data and its statistics, database and file system support, the model context
 * and runtime error handling.
 */
package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.resources.local.IFileSystem;

/**
 * Context given to step implementations in runtime.
 */
public interface IProcessContext {
    void setAttribute(Class<?> keyClass, Object key, Object value);
    <T> T getAttribute(Class<T> keyClass, Object key);

    ILogger getLogger();
    ILocLogger getLocalizedLogger();
    IRequestContext getRequestContext();

    void addDisposableHandler(IDisposableHandler handler);

    IDataHandle getSharedData(ISharedDataCreator sharedDataCreator) throws Exception;
    ISharedDataStatistics[] getSharedStatistics();

    IDatabaseSupport getDatabaseSupport();
    IFileSystem getFileSystem();
    IModelContext getModelContext();
    IRuntimeErrorProcessingSupport getErrorProcessingSupport();

}
