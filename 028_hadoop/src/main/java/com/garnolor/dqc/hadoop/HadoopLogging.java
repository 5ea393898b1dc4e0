/*
 * Hands out one shared logger for every subject or class. It writes to standard output through a
 * filter whose two debug overloads do nothing. The subject argument is ignored.
 */
package com.garnolor.dqc.hadoop;

import com.garnolor.dqc.commons.logging.loggers.CompositeLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;

/**
 * Simple logging that suppresses debug messages.
 */
public class HadoopLogging {

  private static final ILogger DEFAULT = new FilterLogger(StdOutLogger.INSTANCE);

  public static ILogger getLoggerFor(String subject) {
    return DEFAULT;
  }

  /**
   * A null class is allowed and is passed on as a null subject.
   */
  public static ILogger getLoggerFor(Class<?> cls) {
    return getLoggerFor(cls == null ? null : cls.getName());
  }

  private static class FilterLogger extends CompositeLogger {

    public FilterLogger(ILogger logger) {
      super(new ILogger[] { logger });
    }

    @Override
    public void debug(String msg) {
    }

    public void debug(String msg, Throwable t) {

    }

  }
}
