/*
 * Answers attribute requests from expressions using a process context first and an optional
 * expression execution context second. getAttribute handles two classes specially. IProcessContext
 * returns the process context itself. IParameterHandlerProvider returns a ContextWrapper that
 * reads parameter handlers from the process context's request context. Every other request goes to
 * the process context, then to the delegate if one was given.
 */
package com.garnolor.dqc.model.expressions;

import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IParameterHandler;
import com.garnolor.dqc.expressions.model.util.IParameterHandlerProvider;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.util.Set;

/**
 * wrapper for old process context
 *
 */
public class DqcExpressionExecutionContext extends ADqcExpressionExecutionContext {

  /**
   * Adapter that reads parameter handlers from the request context on each call rather than
   * caching them.
   */
  private static class ContextWrapper implements IParameterHandlerProvider {

    private final IProcessContext ctx;

    public ContextWrapper(IProcessContext ctx) {
      this.ctx = ctx;
    }

    @Override
    public Set<String> getParameterHandlers() {
      return ctx.getRequestContext().getParameterHandlers();
    }

    @Override
    public IParameterHandler getParameterHandler(String prefix) {
      return ctx.getRequestContext().getParameterHandler(prefix);
    }

  }

  private final IProcessContext ctx;

  /**
   * Optional fallback; null when built with the single-argument constructor.
   */
  private final IExpressionExecutionContext delegate;

  /**
   * instantiate context with process context
   */
  public DqcExpressionExecutionContext(IProcessContext ctx) {
    this.ctx = ctx;
    this.delegate = null;
  }

  /**
   * instantiate context with process context and new expression context
   */
  public DqcExpressionExecutionContext(IProcessContext ctx, IExpressionExecutionContext exprCtx) {
    this.ctx = ctx;
    this.delegate = exprCtx;
  }

  @Override
  public Object getAttribute(Class objectClass, Object identification) {
    if (objectClass == IProcessContext.class) {
      return ctx;
    }

    if (objectClass == IParameterHandlerProvider.class) {
      // A new wrapper is made per request, and it reads the request context anew on every call.
      return new ContextWrapper(ctx);
    }

    // A non-null process-context value wins; a null result counts as not found, so a stored null
    // cannot be told apart from a missing attribute.
    Object obj = ctx.getAttribute(objectClass, identification);
    if (obj != null) {
      return obj;
    }

    if (delegate == null)
      return null;

    return delegate.getAttribute(objectClass, identification);
  }

}
