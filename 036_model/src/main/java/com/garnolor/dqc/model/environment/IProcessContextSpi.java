/*
 * Service-provider view of a process context: object storage, plain and localized loggers, and the
 * runtime error reporter that a context implementation builds on.
 */
package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;

public interface IProcessContextSpi {
    IObjectStorageContext getStorage();
    ILogger getLogger();
    ILocLogger getLocalizedLogger();
    IRuntimeErrorsReporter getErrorReporter();
}
