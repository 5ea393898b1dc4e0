package com.garnolor.dqc.api.model;

import com.garnolor.dqc.api.enums.ISeverityEnum;

/**
 * This interface describes a message related to compiling of an expression.
 */
public interface ICompilerMessageApi{
  /**
   * Identifies this interface among the API interfaces. The key and args are a bundle key plus its
   * MessageFormat arguments.
   */
  long apiId = 1105;
  public String getKey();
  public Object[] getArgs();
  /**
   * The start and end positions locate the message within the expression text. They are meaningful
   * only when isCompilerMessage is true; otherwise the message belongs to a model element.
   */
  public int getStartPosition();
  public int getEndPosition();
  public ISeverityEnum getSeverity();
  /**
   * Return true if message in parser context.
   * Otherwise it is element dependent message.
   * @return true/false
   */
  public boolean isCompilerMessage();
}
