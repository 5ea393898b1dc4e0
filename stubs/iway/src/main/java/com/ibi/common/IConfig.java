/*
 * Stand-in for the iWay SDK's adapter configuration contract (com.ibi.common.IConfig), which no registry serves.
 */
package com.ibi.common;

import java.util.Locale;

import com.ibi.adapters.util.logger.LoggerImpl;
import com.ibi.adapters.util.persistence.PersistenceImpl;
import com.ibi.adapters.util.workmanager.WorkManagerImpl;

/**
 * What an adapter is given on initialisation: locale, logger, persisted settings and work manager.
 */
public interface IConfig {

    Locale getLocale();

    LoggerImpl getLogger();

    PersistenceImpl getPersistence();

    WorkManagerImpl getWorkManager();
}
