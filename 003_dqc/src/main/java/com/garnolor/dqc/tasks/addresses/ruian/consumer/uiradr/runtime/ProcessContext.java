/*
 * Carries the logger for one processing step; RuianTableParser.init derives a named sub-logger
 * context from it.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.runtime;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

public class ProcessContext {
    private final ILogger logger;

    public ProcessContext(ILogger logger) {
        this.logger = logger;
    }


    public ILogger getLogger() {
        return logger;
    }
}
