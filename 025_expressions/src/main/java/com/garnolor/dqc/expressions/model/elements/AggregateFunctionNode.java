/*
 * Builds the expression-tree node for an aggregate function call. At construction, the general
 * aggregate function chooses a variant from the argument expressions. createInstance turns each
 * argument into an instance and asks that variant for the runtime instance. The result type comes
 * from the chosen variant. optimize rewrites the arguments in place but always keeps this node,
 * and visitors see the node before and after its arguments.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunctionVariant;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Node calling aggregate function.
 */
public class AggregateFunctionNode implements IGeneralExpression {
    /**
     * Function being called.
     */
    private final IGeneralAggregateFunctionVariant function;
    /**
     * Function arguments.
     */
    private IGeneralExpression[] args;

    /**
     * Create function call.
     *
     * @param function the general function this node represents
     * @param args     node arguments
     */
    public AggregateFunctionNode(IGeneralAggregateFunction function, IGeneralExpression[] args) throws ExpressionConfigException {
        this.args = args;
        // The variant is chosen once, from the arguments as given before any optimization, and
        // later optimize calls never choose it again.
        this.function = function.getVariant(args);
    }

    @Override
    public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
        IGeneralExpressionInstance[] argInstances = new IGeneralExpressionInstance[args.length];
        for (int i = 0; i < args.length; i++) {
            // Argument instances are created in argument order with the same execution context and
            // passed as one array to the variant.
            argInstances[i] = args[i].createInstance(ctx);
        }
        return function.createInstance(argInstances, ctx);
    }

    @Override
    public RuntimeDataType getType() {
        return RuntimeDataType.valueOf(function.getReturnType());
    }

    @Override
    public IGeneralExpression optimize() {
        for (int i = 0; i < args.length; i++) {
            // Arguments are replaced in the node's own array, and the node itself is never folded
            // into a literal here.
            args[i] = args[i].optimize();
        }
        return this;
    }

    @Override
    public void acceptVisitor(IExpressionTreeVisitor visitor) {
        visitor.visitPreorder(this);
        for (int i = 0; i < args.length; i++) {
            args[i].acceptVisitor(visitor);
        }
        visitor.visitPostorder(this);
    }
}
