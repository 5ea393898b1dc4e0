package com.garnolor.dqc.api.model;

/**
 * This class provides the context features and limitations for expressions.
 * 
 * 
 */
public interface IExpressionContextApi{
  /**
   * Identifies this interface among the API interfaces. getAllFunctions lists every function.
   * getFunctions and getAggregateFunctions split that list into simple and aggregating functions,
   * and functors are listed apart from them. getInputSources tells which sources this context maps
   * into the expression.
   */
  long apiId = 54;
  /**
   * Returns ID of this context specified as base
   */
  public String getId();
  /**
   * List all functions declared in this context
   * @return functions
   */
  public IFunctionApi[] getAllFunctions();
  /**
   * List all simple functions (non aggregating)
   * @return functions
   */
  public IFunctionApi[] getFunctions();
  /**
   * List all function aggregating data to a simple type
   * @return functions
   */
  public IFunctionApi[] getAggregateFunctions();
  /**
   * List of all functors
   * @return functors
   */
  public IFunctionApi[] getFunctors();
  /**
   * List of all keywords
   * @return keywords
   */
  public String[] getKeyWords();
  /**
   * Specifies what input sources are mapped to this expression
   * @return sources
   */
  public IDotSourceApi[] getInputSources();
}
