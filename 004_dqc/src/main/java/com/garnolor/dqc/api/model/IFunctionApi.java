package com.garnolor.dqc.api.model;

/**
 * Description of function used in expressions.
 *
 * 
 */
public interface IFunctionApi{
  /**
   * Identifies this interface among the API interfaces. A function can be overloaded, and each
   * variant has its own arguments and return type.
   */
  long apiId = 51;

  /**
   * Returns the name of function
   * @return the name
   */
  public String getName();
  /**
   * Returns overloaded function variants. Each variant has its own list of arguments and return type
   * @return the list
   */
  public IFunctionVariantApi[] getFunctionVariants();
}
