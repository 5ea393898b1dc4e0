/*
 * Base execution context whose service lookup returns the provider registered for that class in
 * DqcExpressionServiceProviders.
 */
package com.garnolor.dqc.model.expressions;

import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;

public abstract class ADqcExpressionExecutionContext implements IExpressionExecutionContext {
  public <T> T getServiceProvider(Class<? extends T> providerClass) {
    return DqcExpressionServiceProviders.getProvider(providerClass);
  }
}
