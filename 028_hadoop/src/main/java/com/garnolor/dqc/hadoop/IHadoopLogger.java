package com.garnolor.dqc.hadoop;

/**
 * Just a simple log item collector, no methods for finishing or anything.
 */
public interface IHadoopLogger {

  /**
   * Severities ordered from least to most important.
   */
  public static enum Severity {
    DEBUG, INFO, WARN, ERROR
  }

  /**
   * Adds a message to the log with given severity and exception.
   * 
   * @param severity
   *          Importance of the message
   * @param message
   *          The log message
   * @param exception
   *          The exception to add
   */
  public void addMessage(Severity severity, String message, Throwable exception);

  /**
   * Creates a collecting child for this logger.
   * 
   * @param childName
   *          The name of the log child
   * @return The new child logger
   */
  public IHadoopLogger createChild(String childName);
}
