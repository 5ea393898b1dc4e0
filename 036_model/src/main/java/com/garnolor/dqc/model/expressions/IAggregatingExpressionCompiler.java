/*
 * Adds to the compiler contract a query for the aggregated input sources as dot sources.
 */
package com.garnolor.dqc.model.expressions;

import com.garnolor.dqc.model.elements.data.IDotSource;

public interface IAggregatingExpressionCompiler extends IExpressionCompiler {

  public IDotSource[] getAggregatedInputSources();

}
