package com.garnolor.dqc.communication.logging;

/**
 * RPC/PFP logger.
 */
public interface ICommunicationLogger {

  /**
   * Logging some information about communication.
   *
   * @param message - logged message.
   */
  public void info(String message);

  /**
   * Logs fatal error in communication.
   *
   * @param programName - program name.
   * @param tException  - caused exception.
   */
  public void fatal(String programName, Throwable tException);

  /**
   * Logs warning about some event.
   *
   * @param message    - message to write into the log.
   * @param tException - error what caused the warning.
   */
  public void warn(String message, Throwable tException);

}
