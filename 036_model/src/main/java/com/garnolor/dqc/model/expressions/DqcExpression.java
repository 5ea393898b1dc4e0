/*
 * Wraps a general expression so it can be instantiated and evaluated against records within a
 * process context. createInstance builds a DqcExpressionExecutionContext from the process context
 * and the optional expression context, asks the delegate for an instance and wraps it. Evaluation
 * converts the records to an object array and passes the empty evaluation context. Literal
 * delegates get an instance that returns the literal's value directly.
 */
package com.garnolor.dqc.model.expressions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.IExpression;

public class DqcExpression implements IExpression {

  public static class DqcExpressionInstance implements IExpression.IExpressionInstance {

    /**
     * General instance that does the evaluation; also returned unchanged by getGeneralInstance.
     */
    private IGeneralExpression.IGeneralExpressionInstance delegate;

    /**
     * instantiate expression instance with an instance of new Dqc expression
     */
    public DqcExpressionInstance(IGeneralExpression.IGeneralExpressionInstance delegate) {
      this.delegate = delegate;
    }

    @Override
    public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
      delegate.acceptVisitor(visitor);
    }

    @Override
    public Object evaluate(IRecord[] rec) {
      // No caller-supplied evaluation context exists on this path, so the empty context is passed.
      return delegate.evaluate(DqcExpressionHelper.convertToObjectArray(rec), IExpressionEvaluationContext.EMPTY);
    }

    @Override
    public IGeneralExpression.IGeneralExpressionInstance getGeneralInstance() {
      return delegate;
    }

  }

  private final IGeneralExpression delegate;

  /**
   * intantiate Dqc expression with new expression as delegate
   */
  public DqcExpression(IGeneralExpression delegate) {
    this.delegate = delegate;
  }

  @Override
  public void acceptVisitor(IExpressionTreeVisitor visitor) {
    delegate.acceptVisitor(visitor);
  }

  @Override
  public IExpression.IExpressionInstance createInstance(IProcessContext ctx) {
    // A null execution context leaves the process context as the only attribute source.
    return createInstance(ctx, null);
  }

  @Override
  public IExpression.IExpressionInstance createInstance(final IProcessContext ctx, IExpressionExecutionContext exprCtx) {
    if (delegate instanceof Literal) {
      // a literal always yields the same value, so it is read once up front
      return new DqcExpressionInstance(delegate.createInstance(new DqcExpressionExecutionContext(ctx, exprCtx))) {
        // Read once when the instance is built, so the records passed to evaluate have no effect
        // on the returned value.
        private final Object value = ((Literal) DqcExpression.this.delegate).getValue();

        @Override
        public Object evaluate(IRecord[] rec) {
          return value;
        }
      };
    } else {
      return new DqcExpressionInstance(delegate.createInstance(new DqcExpressionExecutionContext(ctx, exprCtx)));
    }
  }

  @Override
  public RuntimeDataType getType() {
    return delegate.getType();
  }

  @Override
  public IExpression optimize() {
    IGeneralExpression expr = delegate.optimize();
    if (expr == null)
      return null;
    // Identity is kept when the delegate is unchanged; otherwise a new wrapper is made. Unlike the
    // aggregate version, an aggregate result here is wrapped as a plain DqcExpression.
    if (expr == delegate) {
      return this;
    }
    return new DqcExpression(expr);
  }

  @Override
  public IGeneralExpression getGeneralExpression() {
    return delegate;
  }

}
