/*
 * Stand-in for the iWay SDK's adapter configuration (com.ibi.adapters.util.config.ConfigImpl), which no registry
 * serves.
 */
package com.ibi.adapters.util.config;

import java.util.Locale;

import com.ibi.adapters.util.logger.LoggerImpl;
import com.ibi.adapters.util.persistence.PersistenceImpl;
import com.ibi.adapters.util.workmanager.WorkManagerImpl;
import com.ibi.common.IConfig;

/**
 * Configuration handed to an adapter's {@code init}.
 */
public class ConfigImpl implements IConfig {

    private final Locale locale;
    private final LoggerImpl logger;
    private final PersistenceImpl persistence;
    private final WorkManagerImpl workManager;

    public ConfigImpl(Locale locale, LoggerImpl logger, PersistenceImpl persistence, WorkManagerImpl workManager) {
        this.locale = locale;
        this.logger = logger;
        this.persistence = persistence;
        this.workManager = workManager;
    }

    public Locale getLocale() {
        return locale;
    }

    public LoggerImpl getLogger() {
        return logger;
    }

    public PersistenceImpl getPersistence() {
        return persistence;
    }

    public WorkManagerImpl getWorkManager() {
        return workManager;
    }
}
