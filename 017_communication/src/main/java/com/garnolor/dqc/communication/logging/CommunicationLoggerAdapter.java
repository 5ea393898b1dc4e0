/*
 * Forwards communication log calls to a wrapped ILogger, holding that logger's monitor for each
 * call so that calls through any adapters sharing one logger do not interleave.
 */
package com.garnolor.dqc.communication.logging;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

/**
 * Adapts an {@link ILogger} to the communication logger interface.
 */
public class CommunicationLoggerAdapter implements ICommunicationLogger {

  private final ILogger logger;

  /**
   * Instantiates object
   * @param logger - logger to adapt
   */
  public CommunicationLoggerAdapter(ILogger logger) {
    this.logger = logger;
  }

  @Override
  public void fatal(String programName, Throwable tException) {
    synchronized (logger) {
      // A null exception goes to the message-only overload instead of being passed on as null.
      if (tException == null) {
        logger.fatal(programName);
      } else {
        logger.fatal(programName, tException);
      }
    }
  }

  @Override
  public void info(String message) {
    synchronized (logger) {
      // A null message is logged as an empty string.
      logger.info(message != null ? message : "");
    }
  }

  @Override
  public void warn(String message, Throwable tException) {
    synchronized (logger) {
      if (tException == null) {
        logger.warn(message);
      } else {
        logger.warn(message, tException);
      }
    }
  }
}
