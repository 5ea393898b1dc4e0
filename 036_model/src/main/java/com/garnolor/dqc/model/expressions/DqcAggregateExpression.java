/*
 * Adapts a general aggregate expression to the model's IAggregateExpression interface, so callers
 * work with IRecord arrays instead of object arrays. The outer class creates instances by wrapping
 * the process context and an optional expression execution context in a
 * DqcExpressionExecutionContext. It then wraps the general instance that the delegate returns.
 * Each instance method forwards to that general instance, converting records through
 * DqcExpressionHelper first. Any required order of accumulate, compute, reset, save, load and
 * evaluate is whatever the delegate enforces, because this layer adds no checks of its own.
 */
package com.garnolor.dqc.model.expressions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.IAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IExpression;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DqcAggregateExpression implements IAggregateExpression {

  public static class DqcAggregateExpressionInstance implements IAggregateExpression.IAggregateExpressionInstance {

    /**
     * General instance that receives every call; getGeneralInstance also hands it out, so other
     * wrappers can reach the unwrapped instance.
     */
    private IGeneralAggregateExpression.IGeneralAggregateExpressionInstance instDelegate;

    /**
     * instantiate expression with instance delegate
     */
    public DqcAggregateExpressionInstance(IGeneralAggregateExpression.IGeneralAggregateExpressionInstance instDelegate) {
      this.instDelegate = instDelegate;
    }

    @Override
    public void accumulate(IRecord[] rec) {
      // The general instance takes an Object array, so the records are converted before
      // accumulation.
      instDelegate.accumulate(DqcExpressionHelper.convertToObjectArray(rec));
    }

    @Override
    public void compute() {
      instDelegate.compute();
    }

    @Override
    public boolean isOrderSensitive() {
      return instDelegate.isOrderSensitive();
    }

    @Override
    public void reset() {
      instDelegate.reset();
    }

    public void save(OutputStream os) throws IOException {
      instDelegate.save(os);
    }

    public void load(InputStream is) throws IOException {
      instDelegate.load(is);
    }

    @Override
    public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
      instDelegate.acceptVisitor(visitor);
    }

    public Object evaluate(IRecord[] rec, IExpressionEvaluationContext evalContext) {
      return instDelegate.evaluate(DqcExpressionHelper.convertToObjectArray(rec), evalContext);
    }

    @Override
    public Object evaluate(IRecord[] rec) {
      // Without a caller-supplied context, the shared empty evaluation context is used, so both
      // evaluate overloads reach the delegate through the same conversion path.
      return evaluate(rec, IExpressionEvaluationContext.EMPTY);
    }

    @Override
    public IGeneralExpression.IGeneralExpressionInstance getGeneralInstance() {
      return instDelegate;
    }

  }

  /**
   * General aggregate expression that creates the underlying instances and answers type, visitor
   * and optimize calls.
   */
  private IGeneralAggregateExpression delegate;

  /**
   * instantiate expression with expression delegate
   */
  public DqcAggregateExpression(IGeneralAggregateExpression delegate) {
    this.delegate = delegate;
  }

  @Override
  public IAggregateExpression.IAggregateExpressionInstance createAggregateInstance(IProcessContext ctx) {
    // A null execution context means attribute lookups in DqcExpressionExecutionContext fall back
    // only to the process context.
    return createAggregateInstance(ctx, null);
  }

  @Override
  public IAggregateExpression.IAggregateExpressionInstance createAggregateInstance(IProcessContext ctx, IExpressionExecutionContext exprCtx) {
    // Each call builds a fresh execution context wrapper and wraps whatever instance the delegate
    // returns.
    return new DqcAggregateExpressionInstance(delegate.createAggregateInstance(new DqcExpressionExecutionContext(ctx, exprCtx)));
  }

  @Override
  public void acceptVisitor(IExpressionTreeVisitor visitor) {
    delegate.acceptVisitor(visitor);
  }

  @Override
  public IExpression.IExpressionInstance createInstance(IProcessContext ctx) {
    // Plain instance creation still yields an aggregate instance, so callers on the general
    // IExpression path get the accumulating instance too.
    return createAggregateInstance(ctx, null);
  }

  @Override
  public IExpression.IExpressionInstance createInstance(IProcessContext ctx, IExpressionExecutionContext exprCtx) {
    return createAggregateInstance(ctx, exprCtx);
  }

  @Override
  public IGeneralExpression getGeneralExpression() {
    return delegate;
  }

  @Override
  public RuntimeDataType getType() {
    return delegate.getType();
  }

  @Override
  public IExpression optimize() {
    IGeneralExpression expr = delegate.optimize();
    // A null optimization result is passed on as null rather than wrapped.
    if (expr == null)
      return null;
    // An aggregate result stays an aggregate expression; any other result is wrapped as a plain
    // DqcExpression.
    if (expr instanceof IGeneralAggregateExpression)
      return new DqcAggregateExpression((IGeneralAggregateExpression) expr);
    return new DqcExpression(expr);
  }

}
