/*
 * Default IProcessContextSpi holding the object storage, an error reporter and two loggers for a
 * process context. Both constructors replace a null logger with StdOutLogger.INSTANCE and derive
 * the localized logger from it. The first builds a LoggerRuntimeErrorReporter over that logger;
 * the second takes the reporter from the caller and requires it and the storage to be non-null.
 */
package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.LoggerRuntimeErrorReporter;
import com.garnolor.dqc.commons.logging.loggers.DefaultLocLogger;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * Default implementation of spi context.
 */
public class ProcessContextSpiImpl implements IProcessContextSpi {
    private final IObjectStorageContext storage;
    private final IRuntimeErrorsReporter errorReporter;
    private final ILogger logger;
    private final ILocLogger locLogger;

    public ProcessContextSpiImpl(IObjectStorageContext storage, ILogger logger) {
        this.storage = storage;
        // Replaced before the reporter and localized logger are built, so neither is ever made
        // over null.
        if(logger==null){ logger = StdOutLogger.INSTANCE; }
        this.logger = logger;
        errorReporter = new LoggerRuntimeErrorReporter(logger);
        locLogger = localizeLogger(logger);
    }

    public ProcessContextSpiImpl(IObjectStorageContext storage, IRuntimeErrorsReporter errorReporter, ILogger logger) {
        // Both assertions run before any field is assigned, so a failed check leaves no partly
        // built object in use.
        AssertUtil.assertNotNull(storage, "Storage can't be null.");
        AssertUtil.assertNotNull(errorReporter, "Logger can't be null.");
        this.storage = storage;
        this.errorReporter = errorReporter;
        if(logger==null){ logger = StdOutLogger.INSTANCE; }
        this.logger = logger;
        locLogger = localizeLogger(logger);
    }

    /**
     * Reuses the logger when it already supports localized messages; otherwise wraps it in a
     * DefaultLocLogger over the message resources of the PluginConfiguration singleton, which must
     * therefore be reachable whenever this class is constructed.
     */
    private static ILocLogger localizeLogger(ILogger logger) {
        if (logger instanceof ILocLogger) {
            return (ILocLogger) logger;
        }
        return new DefaultLocLogger(logger, PluginConfiguration.getInstance().getMessageResources());
    }

    @Override
    public IRuntimeErrorsReporter getErrorReporter() {
        return errorReporter;
    }

    @Override
    public ILogger getLogger() {
        return logger;
    }

    @Override
    public ILocLogger getLocalizedLogger() {
        return locLogger;
    }

    @Override
    public IObjectStorageContext getStorage() {
        return storage;
    }

}
