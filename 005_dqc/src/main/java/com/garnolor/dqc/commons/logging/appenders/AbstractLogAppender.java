/*
 * Turns a trace array into a bracketed prefix for the appenders that extend this class, e.g.
 * {"db","sql"} becomes "[db][sql]". A null trace gives an empty string.
 */
package com.garnolor.dqc.commons.logging.appenders;

/**
 * Abstract log appender.
 *
 */
public abstract class AbstractLogAppender implements ILogAppender {
    protected String createPrefix(String[] trace) {
        StringBuilder fsb = new StringBuilder();
        if (trace != null) {
            for (String name : trace) {
                fsb.append("[").append(name).append("]");
            }
        }
        return fsb.toString();
    }
}
