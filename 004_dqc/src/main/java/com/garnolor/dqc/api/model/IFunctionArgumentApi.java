package com.garnolor.dqc.api.model;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;

/**
 * Description of function argument
 * 
 * 
 */
public interface IFunctionArgumentApi{
  /**
   * Identifies this interface among the API interfaces. It describes one named, typed argument of
   * a function variant.
   */
  long apiId = 52;
  
  /**
   * Returns the name of argument
   * @return the name
   */
  public String getName();
  
  /**
   * Returns the type of argument
   * @return the type
   */
  public IColumnTypeEnum getType();
}
