/*
 * Serves as a process context by forwarding almost every call to an internal process context built
 * from an SPI, an abortable context and a model context. The constructors differ only in how much
 * they build themselves. Given a model context, they create the SPI and use the standard output
 * logger and a new storage context wherever those arguments are null. The no-argument form also
 * builds a complete default model context. Each instance creates a runtime error processing
 * support over the same internal context, and reads file system and database support from the
 * model context on every call.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.IProcessContextInternal;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.IRequestContext;
import com.garnolor.dqc.model.environment.ISharedDataStatistics;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.resources.local.IFileSystem;

/**
 * Default implementation of the process context.
 */
public class DefaultProcessContextImpl implements IProcessContext {

    /**
     * Target of every delegating method below, including stop and the shared data calls.
     */
    private final IProcessContextInternal processContextSpi;

    private final IRuntimeErrorProcessingSupport errorProcessingSupport;

    /**
     * Constructor.
     *
     * @param modelContext model context
     * @param logger       logger
     */
    public DefaultProcessContextImpl(IModelContext modelContext, ILogger logger) {
        // No storage context is passed, so a new DefaultObjectStorageContext is created for this
        // process context.
        processContextSpi = new ProcessContextInternal(
                createDefaultProcessContextSpi(logger, null), new SimpleAbortableContext(), modelContext);
        // The error support wraps the same internal context that the delegating methods use.
        errorProcessingSupport = new RuntimeErrorProcessingSupportImpl(processContextSpi);
    }

    /**
     * Constructor.
     *
     * @param modelContext   model context
     * @param logger         logger
     * @param storageContext storage context
     */
    public DefaultProcessContextImpl(IModelContext modelContext, ILogger logger, IObjectStorageContext storageContext) {
        // A null logger or storage context falls back to the standard output logger or to a new
        // storage context.
        processContextSpi = new ProcessContextInternal(
                createDefaultProcessContextSpi(logger, storageContext), new SimpleAbortableContext(), modelContext);
        errorProcessingSupport = new RuntimeErrorProcessingSupportImpl(processContextSpi);
    }

    /**
     * Constructor.
     *
     * @param processContextSpi process context
     */
    public DefaultProcessContextImpl(IProcessContextInternal processContextSpi) {
        // The internal context is used as given; only the error processing support is created
        // here.
        this.processContextSpi = processContextSpi;
        errorProcessingSupport = new RuntimeErrorProcessingSupportImpl(this.processContextSpi);
    }

    /**
     * Default constructor.
     */
    public DefaultProcessContextImpl() {
        // Builds everything itself: it writes to standard output and uses a fresh storage context
        // and a default model context.
        ILogger logger = StdOutLogger.INSTANCE;
        processContextSpi = new ProcessContextInternal(
                new ProcessContextSpiImpl(new DefaultObjectStorageContext(), logger), new SimpleAbortableContext(),
                createDefaultModelContext());
        errorProcessingSupport = new RuntimeErrorProcessingSupportImpl(this.processContextSpi);
    }

    /**
     * Creates default process context spi instance.
     *
     * @param logger         logger
     * @param storageContext storage context
     * @return new instance
     */
    private static IProcessContextSpi createDefaultProcessContextSpi(ILogger logger, IObjectStorageContext storageContext) {
        // The parameters are only reassigned locally, so the caller's references are unaffected.
        if (logger == null) {
            logger = StdOutLogger.INSTANCE;
        }
        if (storageContext == null) {
            storageContext = new DefaultObjectStorageContext();
        }
        return new ProcessContextSpiImpl(storageContext, logger);
    }

    /**
     * Creates default model context.
     *
     * @return model context
     */
    static private IModelContext createDefaultModelContext() {
        // Each support is newly constructed: file system, database, adapter, contribution registry
        // and launch support.
        return new DefaultModelContext(new DefaultFileSystem(), new DefaultDatabaseSupport(), new DefaultAdapterSupport(),
                new DefaultContributedSupportRegistry(), new DefaultLaunchSupport());
    }

    public void addDisposableHandler(IDisposableHandler disposableHandler) {
        processContextSpi.addDisposableHandler(disposableHandler);
    }

    public Object getAttribute(Class objectClass, Object identification) {
        return processContextSpi.getAttribute(objectClass, identification);
    }

    public ILogger getLogger() {
        return processContextSpi.getLogger();
    }

    public ILocLogger getLocalizedLogger() {
        return processContextSpi.getLocalizedLogger();
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.model.environment.IProcessContext#getModelContext()
     */
    @Override
    public IModelContext getModelContext() {
        return processContextSpi.getModelContext();
    }

    @Override
    public IRequestContext getRequestContext() {
        return processContextSpi.getRequestContext();
    }

    public IDataHandle getSharedData(ISharedDataCreator dataCreator) throws Exception {
        return processContextSpi.getSharedData(dataCreator);
    }

    public void setAttribute(Class<?> objectClass, Object identification, Object value) {
        processContextSpi.setAttribute(objectClass, identification, value);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.model.environment.IProcessContext#getDatabaseSupport()
     */
    @Override
    public IDatabaseSupport getDatabaseSupport() {
        // Read through the model context on each call rather than cached, so it always reflects
        // what that context currently returns.
        return processContextSpi.getModelContext().getDatabaseSupport();
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.model.environment.IProcessContext#getErrorProcessingSupport()
     */
    @Override
    public IRuntimeErrorProcessingSupport getErrorProcessingSupport() {
        return errorProcessingSupport;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.model.environment.IProcessContext#getFileSystem()
     */
    @Override
    public IFileSystem getFileSystem() {
        // Like getDatabaseSupport, taken from the model context on each call.
        return processContextSpi.getModelContext().getFileSystem();
    }

    public void stop() {
        processContextSpi.stop();
    }

    @Override
    public ISharedDataStatistics[] getSharedStatistics() {
        return processContextSpi.getSharedStatistics();
    }
}
