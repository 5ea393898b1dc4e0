/*
 * Sends log calls to a java.util.logging Handler. Each level is mapped to a JDK level, and the
 * bracketed trace prefix goes into the record's logger name.
 */
package com.garnolor.dqc.commons.logging.appenders;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * JDK handled log appender. Log levels will be converted into java logging levels.
 *
 */
public class JDKHandledLogAppender extends AbstractLogAppender {
    private final Handler handler;

    public JDKHandledLogAppender(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void log(Level level, String[] trace, String message, Throwable t) {
        java.util.logging.Level jdkLevel = null;
        String prefix = createPrefix(trace);

        // DEBUG maps to FINEST and FATAL maps to SEVERE. OFF and ALL fall to the default branch,
        // so no JDK level is assigned for them.
        switch (level) {
            case DEBUG:
                jdkLevel = java.util.logging.Level.FINEST;
                break;
            case INFO:
                jdkLevel = java.util.logging.Level.INFO;
                break;
            case WARNING:
                jdkLevel = java.util.logging.Level.WARNING;
                break;
            case FATAL:
                jdkLevel = java.util.logging.Level.SEVERE;
                break;
            default:
                break;
        }

        publish(jdkLevel, message, prefix, t);
    }

    @Override
    public void dispose() {
        handler.close();
    }

    private void publish(java.util.logging.Level level, String msg, String prefix, Throwable err) {
        LogRecord rec = new LogRecord(level, msg);
        if (err != null) {
            rec.setThrown(err);
        }
        // Stores the trace prefix, e.g. "[db][sql]", as the logger name, so any formatter attached
        // to the handler finds the trace there.
        rec.setLoggerName(prefix);
        handler.publish(rec);
    }
}
