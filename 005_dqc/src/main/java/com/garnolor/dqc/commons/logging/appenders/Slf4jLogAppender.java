/*
 * Sends log calls to a SemanticLogger, using the trace prefix plus a space plus the message as the
 * message id. DEBUG, INFO and WARNING map to the same-named calls, and FATAL maps to error.
 */
package com.garnolor.dqc.commons.logging.appenders;

import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLoggerFactory;

/**
 * Slf4j log appender.
 *
 */
public class Slf4jLogAppender extends AbstractLogAppender {
    private static final SemanticLogger logger = SemanticLoggerFactory.getLogger(Slf4jLogAppender.class);

    @Override
    public void log(Level level, String[] trace, String message, Throwable t) {
        String msg = createPrefix(trace) + " " + message;

        // OFF and ALL fall to the default branch, so such calls produce no output.
        switch (level) {
            case DEBUG:
                logger.messageId(msg).throwable(t).debug();
                break;
            case INFO:
                logger.messageId(msg).throwable(t).info();
                break;
            case WARNING:
                logger.messageId(msg).throwable(t).warn();
                break;
            case FATAL:
                logger.messageId(msg).throwable(t).error();
                break;
            default:
                break;
        }
    }

    /**
     * Holds only the shared static logger, so there is nothing to release.
     */
    @Override
    public void dispose() {
    }
}
