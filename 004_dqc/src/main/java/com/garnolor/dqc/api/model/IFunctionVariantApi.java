package com.garnolor.dqc.api.model;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;

/**
 * Description of function variant and its arguments.
 * 
 * 
 */
public interface IFunctionVariantApi{
  /**
   * Identifies this interface among the API interfaces. When hasEllipsis is true, the last
   * argument accepts a "..." list of values.
   */
  long apiId = 53;
  /**
   * Returns return type of function
   * @return the return type
   */
  public IColumnTypeEnum getReturnType();
  /**
   * Returns arguments of function
   * @return the arguments.
   */
  public IFunctionArgumentApi[] getArguments();
  /**
   * Returns true if function accepts "..." last argumenet
   * @return bool
   */
  public boolean hasEllipsis();
}
