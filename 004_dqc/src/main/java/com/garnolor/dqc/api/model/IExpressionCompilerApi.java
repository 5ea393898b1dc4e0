package com.garnolor.dqc.api.model;

/**
 * Expression compiler lets the client parse expressions and look into
 * their contexts and sources.
 * 
 * 
 */
public interface IExpressionCompilerApi{
  /**
   * Identifies this interface among the API interfaces. The index of a source in the plain and
   * aggregated source arrays is the source index used in expression column and type checks, so the
   * order of those arrays must stay stable. Expression text may begin with a bracketed context id,
   * such as "[context1] expr", to choose that context. Without one, the first valid context is
   * used. Use getContextId to build an id the parser accepts, rather than composing it by hand.
   * When a step has no plain sources there are zero contexts. Call dispose to release the
   * compiler.
   */
  long apiId = 50;

  /**
   * Returns possible contexts. Contexts are cascading calculation methods which uses
   * plain sources and aggregated inputs. Context switches method from non aggregated
   * evaluations to aggregated ones.
   * <p>
   * In most cases context is feature related to the presence of aggregating function
   *
   * @return array of contexts. If the compiler is empty in this step (no plain sources) the number of contexts is zero.
   */
  public IExpressionContextApi[] getPossibleContexts();
  /**
   * Returns safe context id. The specified context id is a valid argument to the compiler {@link #parse(java.lang.String)}  method
   * @param baseName context  base
   * @param position context position
   * @return a context identifier
   */
  public String getContextId( String baseName, int position );
  /**
   * Returns possible sources triggering the expressions in plain context. Plain sources does not lead to switching to aggregated context.
   * The position in the array is also the source index used in expression column/type check definitions
   * @return sources
   */
  public IDotSourceApi[] getPlainInputSources();

  /**
   * Returns possible sources triggering the aggregation expression. These sources just wrapps the plain sources being aggregating
   * in current and/or previous context cascade. The position in the array is also the source index used in expression column/type 
   * check definitions
   * @return sources
   */
  public IDotSourceApi[] getAggregatedInputSources();
  /**
   * Parses the expression in pre-parse mode. Expression context 
   * specifies what contexts are enabled from using functors/functions and what mode the expression should expect.
   * To get access for functions prepend the {@link IExpressionContextApi#getId() context id} to expression e.g.
   * <tt>
   * [context1] expr...
   * </tt>
   * <p>
   * If the  {@link IExpressionContextApi#getId() context id} is not specified, the first valid context will be used
   *  
   * @param text expression
   * @return result
   */
  public IExpressionApi parse( String text );
  /**
   * Dispose this implementation. 
   */
  public void dispose();
  /**
   * Return aggregation flag. If expressing is in aggregation mode
   * @return true / false
   */
  public boolean isAggregating();
}
