package com.garnolor.dqc.ahd.core;

import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;

/**
 * Passes messages of a hadoop driver to a logger of the application.
 */
public class HadoopDriverLoggerAdapter {

    /** Adapter that drops all messages. */
    public static final HadoopDriverLoggerAdapter NULL_LOGGER = new HadoopDriverLoggerAdapter(DevNullLogger.LOGGER);

    // logger receiving the messages
    private final ILogger logger;

    /**
     * Create a new adapter.
     *
     * @param logger logger receiving the messages
     */
    public HadoopDriverLoggerAdapter(ILogger logger) {
        // Pass NULL_LOGGER instead of null when no output is wanted, because every message goes
        // straight to this logger.
        this.logger = logger;
    }

    /**
     * Log debug message.
     *
     * @param msg message
     */
    public void debug(String msg) {
        // Only debug level is offered, so all driver messages arrive at debug.
        logger.debug(msg);
    }

}
