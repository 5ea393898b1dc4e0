package com.garnolor.dqc.commons.logging.appenders;

import java.util.Date;

/**
 * Log history item.
 *
 */
public class LogHistoryItem {
    private static final LoggerRecordFormatter formatter = new LoggerRecordFormatter();

    private Date time;
    private Level level;
    private String[] trace;
    private String message;
    private Throwable throwable;

    /**
     * Creates LogHistoryItem for specified log level, trace, message and throwable.
     *
     * @param level specified level
     * @param trace specified trace
     * @param message specified message
     * @param t specified throwable
     */
    public LogHistoryItem(Level level, String[] trace, String message, Throwable t) {
        // The time is when the item is created, which is when the history records it, not when the
        // message was formatted by an appender.
        this.time = new Date();
        this.level = level;
        // The trace array is kept by reference, not copied, so later changes by the caller show up
        // here.
        this.trace = trace;
        this.message = message;
        this.throwable = t;
    }

    /**
     * Gets the time.
     *
     * @return time
     */
    public Date getTime() {
        return time;
    }

    /**
     * Gets the level.
     *
     * @return the level if defined, {@code null} otherwise
     */
    public Level getLevel() {
        return level;
    }

    /**
     * Gets the trace.
     *
     * @return trace
     */
    public String[] getTrace() {
        return trace;
    }

    /**
     * Gets the message.
     *
     * @return message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Gets Throwable.
     *
     * @return Throwable
     */
    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        String prefix = createPrefix(trace);
        // Uses the default formatter without milliseconds, whatever setting the appenders use.
        return formatter.format(time, level, message, prefix);
    }

    private String createPrefix(String[] trace) {
        StringBuilder fsb = new StringBuilder();
        if (trace != null) {
            for (String name : trace) {
                fsb.append("[").append(name).append("]");
            }
        }
        return fsb.toString();
    }
}
