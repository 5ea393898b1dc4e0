/*
 * Adapts a general aggregate function variant to the model's variant interface. Argument instances
 * are unwrapped to their general instances and handed to the delegate, together with an execution
 * context built from the process context alone. The result comes back wrapped as a
 * DqcAggregateExpressionInstance. Argument and return types are translated from DataTypeEnum to
 * RuntimeDataType.
 */
package com.garnolor.dqc.model.expressions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunctionVariant;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IAggregateFunctionVariant;
import com.garnolor.dqc.model.expressions.util.IExpression;

public class DqcAggregateFunctionVariant implements IAggregateFunctionVariant {

  private IGeneralAggregateFunctionVariant delegate;

  public DqcAggregateFunctionVariant(IGeneralAggregateFunctionVariant delegate) {
    this.delegate = delegate;
  }

  @Override
  public IAggregateExpression.IAggregateExpressionInstance createInstance(IExpression.IExpressionInstance[] args, IProcessContext ctx) {
    // A null args array stays null for the delegate instead of becoming an empty array.
    IGeneralExpression.IGeneralExpressionInstance[] eArgs = null;
    if (args != null) {
      eArgs = new IGeneralExpression.IGeneralExpressionInstance[args.length];
      for (int i = 0; i < eArgs.length; i++) {
        // Each element must be non-null; a null argument throws NullPointerException here.
        eArgs[i] = args[i].getGeneralInstance();
      }
    }
    // No expression execution context is available here, so attribute lookups reach only the
    // process context.
    IGeneralAggregateExpression.IGeneralAggregateExpressionInstance inst = delegate.createInstance(eArgs, new DqcExpressionExecutionContext(ctx));
    return new DqcAggregateExpression.DqcAggregateExpressionInstance(inst);
  }

  @Override
  public RuntimeDataType[] getArgTypes(RuntimeDataType[] realTypes) {
    DataTypeEnum[] eTypes = delegate.getArgTypes(realTypes);
    // The result has as many entries as the delegate returned, in the same order, each converted
    // by RuntimeDataType.valueOf.
    RuntimeDataType[] types = new RuntimeDataType[eTypes.length];
    for (int i = 0; i < eTypes.length; i++) {
      types[i] = RuntimeDataType.valueOf(eTypes[i]);
    }
    return types;
  }

  @Override
  public RuntimeDataType getReturnType() {
    return RuntimeDataType.valueOf(delegate.getReturnType());
  }

}
