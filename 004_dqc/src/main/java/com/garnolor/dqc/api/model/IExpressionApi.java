package com.garnolor.dqc.api.model;

/**
 * Expression provides methods to parse and preprocessing of formula.
 * 
 * 
 */
public interface IExpressionApi{
  /**
   * Identifies this interface among the API interfaces. Before calling evaluate, the records array
   * must hold one record for each source in the order the expression uses them. The index of a
   * name in the getColumnsForSource result is the column id used during evaluation. Call dispose
   * when the expression is no longer needed.
   */
  long apiId = 1102;
  /**
   * Returns the parse tree which can be used to analyze.
   * @return the parse tree.
   */
  public IExpressionNodeApi getTree();    
  /**
   * Returns the list of logged messages.
   * @return the messages.
   */  
  public ICompilerMessageApi[] getMessages();  
  /**
   * Evaluate expression with specified records. The
   * records array should contain records corresponding
   * to each source used in expression.
   * @param records sources records for evaluation
   */  
  public void evaluate( IRecordApi[] records );
  
  /**
   * Evaluate expression with specified records in debug mode.
   * @param records sources records for evaluation
   * @param debugRecords debug records
   */
  public void evaluateDebug( IRecordApi[] records, IRecordApi[][] debugRecords);
  
  
  /**
   * Dispose this implementation. 
   */  
  public void dispose();
  /**
   * Returns a  list of columns available in expression for specified source.
   * List is in format suitable for {@link IExpressionApi#evaluate(IRecordApi[]) evaluation}. The position in list
   * is column id.
   * <p>
   * @param srcIndex search in source by index
   * @param includeAggregatedSources if true aggregated sources are included
   * @return the description of columns.
   */  
  public String[] getColumnsForSource( int srcIndex, boolean includeAggregatedSources );
}
