/*
 * Contract for turning expression text into parse trees and compiled IExpression objects. parse
 * produces a DqcExpressionNode and, when asked, accepts aggregates. The compile overloads produce
 * expressions and throw ExpressionConfigException on configuration errors. getMessages exposes the
 * compiler messages. Functions, aggregate functions and functor factories can be registered to
 * extend what expressions may call.
 */
package com.garnolor.dqc.model.expressions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.compile.CompilerMessages;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.expressions.util.DqcExpressionNode;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.expressions.util.IExpressionContext;

public interface IExpressionCompiler {

  public DqcExpressionNode parse(final String expression, final boolean allowAggregates);

  public CompilerMessages getMessages();

  public IExpression compile(String expression) throws ExpressionConfigException;

  /**
   * This overload also takes the data type the result is expected to have.
   */
  public IExpression compile(String expression, DataTypeEnum expectedType) throws ExpressionConfigException;

  public IDotSource[] getPlainInputSources();

  public IExpressionContext[] getPossibleContexts();

  public String getContextId(String contextName, int panelIndex);

  public void registerFunctorFactory(IGeneralFunctorFactory f);

  public void registerFunction(IGeneralFunction f);

  public void registerAggregateFunction(IGeneralAggregateFunction f);

}
