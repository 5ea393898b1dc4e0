/*
 * Holds the logger set through setLogger so concrete request parsers can read it via getLogger.
 */
package com.garnolor.dqc.online.io;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

public abstract class BaseRequestParser implements IRequestParser {
    
    protected ILogger logger;

    protected ILogger getLogger() {
        return logger;
    }
    
    @Override
    public void setLogger(ILogger logger) {
        this.logger = logger;
    }    
}
