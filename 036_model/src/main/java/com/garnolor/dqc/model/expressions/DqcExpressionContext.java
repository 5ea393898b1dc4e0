/*
 * Exposes a general expression context through the model's IExpressionContext interface. Function,
 * aggregate, functor, id and keyword lookups pass straight through to the delegate. Input sources
 * are translated from the delegate's object sources back to the dot sources they carry, keeping
 * their order.
 */
package com.garnolor.dqc.model.expressions;

import com.garnolor.dqc.expressions.model.data.IObjectSource;
import com.garnolor.dqc.expressions.model.util.IFunctionInfo;
import com.garnolor.dqc.expressions.model.util.IGeneralExpressionContext;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpressionContext;

public class DqcExpressionContext implements IExpressionContext {

  private final IGeneralExpressionContext delegate;

  /**
   * instantiate wrapper for new expression context
   */
  public DqcExpressionContext(IGeneralExpressionContext delegate) {
    this.delegate = delegate;
  }

  @Override
  public IFunctionInfo[] getAggregateFunctions() {
    return delegate.getAggregateFunctions();
  }

  @Override
  public IFunctionInfo[] getFunctions() {
    return delegate.getFunctions();
  }

  @Override
  public IFunctionInfo[] getFunctors() {
    return delegate.getFunctors();
  }

  @Override
  public String getId() {
    return delegate.getId();
  }

  @Override
  public IDotSource[] getInputSources() {
    // Null from the delegate is returned as null, while an empty array yields an empty result
    // array.
    IObjectSource[] objectSources = delegate.getInputSources();
    if (objectSources == null) {
      return null;
    }

    IDotSource dotSources[] = new IDotSource[objectSources.length];
    for (int i = 0; i < dotSources.length; i++) {
      // Every source must be an ExpressionCompiler.MyObjectSource; any other implementation throws
      // ClassCastException here.
      ExpressionCompiler.MyObjectSource objectSource = (ExpressionCompiler.MyObjectSource) objectSources[i];

      dotSources[i] = objectSource.getDotSource();
    }

    return dotSources;
  }

  @Override
  public String[] getKeyWords() {
    return delegate.getKeyWords();
  }

}
