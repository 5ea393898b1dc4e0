package com.garnolor.dqc.commons.logging.config;

import com.garnolor.dqc.commons.logging.appenders.Level;

/**
 * Represent rules which define one or more appenders which user to log messages on
 * given level.
 */
public class LoggingRule {
	/**
	 * Defaults give an empty trace and INFO level when the configuration omits them.
	 */
	private String[] trace = new String[0];
	private Level level = Level.INFO;
	private String appender;

	public LoggingRule() {
		// nothing to do here
	}

    public LoggingRule(String[] trace, Level level, String appender) {
        // This constructor stores its arguments as given with no null replacement, so trace may be
        // null here.
        this.trace = trace;
        this.level = level;
        this.appender = appender;
    }

    /**
	 * Appender trace (qualified name) to root facility.
	 */
	public String[] getTrace() {
		return trace;
	}

	public void setTrace(String[] trace) {
		this.trace = trace;
	}

	/**
	 * Message log level.
	 */
	public Level getLevel() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	/**
	 * Appender names.
	 */
	public String getAppender() {
		return appender;
	}

	/**
	 * Set the appender names.
	 */
	public void setAppender(String appender) {
		this.appender = appender;
	}

	public String getTraceAsString() {
		StringBuilder fsb = new StringBuilder();
		// A null trace is handled the same as an empty one.
		if (this.trace != null) {
			for (String name : this.trace) {
				fsb.append("[").append(name).append("]");
			}
		}
		// An empty trace prints as "[]"; for example {"a","b"} prints as "[a][b]".
		if (fsb.length() == 0) {
			fsb.append("[]");
		}
		return fsb.toString();
	}

	@Override
	public String toString() {
		return "LoggingRule [trace=" + getTraceAsString() + ", appender=" + appender + ", level=" + level + "]";
	}
}
