/*
 * Adapts IHadoopLogger calls onto an ILogger by sending each message with its exception to the
 * logger method of the same level, and builds child adapters over sub-loggers.
 */
package com.garnolor.dqc.hadoop;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

/**
 * Passes the messages of a Hadoop logger to an {@link ILogger}; ERROR messages go to fatal.
 */
public class HadoopLoggerAdapter implements IHadoopLogger {

    protected final ILogger logger;

    public HadoopLoggerAdapter(ILogger logger) {
        this.logger = logger;
    }

    @Override
    public void addMessage(Severity severity, String message, Throwable exception) {
        switch (severity) {
            case DEBUG:
                logger.debug(message, exception);
                break;
            case INFO:
                logger.info(message, exception);
                break;
            case WARN:
                logger.warn(message, exception);
                break;
            // Every severity other than DEBUG, INFO and WARN, ERROR included, goes here.
            default:
                logger.fatal(message, exception);
                break;
        }
    }

    @Override
    public IHadoopLogger createChild(String childName) {
        // The child wraps a new sub-logger of this logger, not this logger itself.
        return new HadoopLoggerAdapter(logger.createSubLogger(childName));
    }

}
