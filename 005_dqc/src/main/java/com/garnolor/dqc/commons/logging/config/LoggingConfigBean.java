/*
 * Holds a logging setup as two arrays, appender factories and logging rules, which are never left
 * null: the constructor starts both empty and each setter replaces null with a new empty array, so
 * callers can loop over what the getters return without null checks.
 */
package com.garnolor.dqc.commons.logging.config;

import com.garnolor.dqc.commons.logging.factories.ILogAppenderFactory;

/**
 * Represent logging config. It contains one or more {@link ILogAppenderFactory} implementation. Each
 * appender is uniquely identified by its name (within configuration).
 */
public class LoggingConfigBean {
    private ILogAppenderFactory[] appenders;
    private LoggingRule[] loggingRules;

    public LoggingConfigBean() {
        this.appenders = new ILogAppenderFactory[0];
        this.loggingRules = new LoggingRule[0];
    }

    public ILogAppenderFactory[] getAppenders() {
        return appenders;
    }

    public void setAppenders(final ILogAppenderFactory[] appenderFactories) {
        if (appenderFactories == null) {
            this.appenders = new ILogAppenderFactory[0];
        }else {
        // The given array is stored itself, not copied, so later changes to it show through
        // getAppenders.
        this.appenders = appenderFactories;
    }
    }

    public LoggingRule[] getLoggingRules() {
        return loggingRules;
    }

    public void setLoggingRules(final LoggingRule[] loggingRules) {
        if (loggingRules == null) {
            this.loggingRules = new LoggingRule[0];
        } else {
            this.loggingRules = loggingRules;
        }
    }

}
