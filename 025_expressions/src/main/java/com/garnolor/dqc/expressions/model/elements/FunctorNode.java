/*
 * Wraps a functor, delegating type, optimization and instantiation to it. The factory constructor
 * optimizes the arguments in place in the caller's array, asks the factory for a functor and fails
 * with the factory's name and the argument types when none fits.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory;

public class FunctorNode implements IGeneralExpression {

    private IGeneralFunctor functor;

    public FunctorNode(IGeneralFunctor functor) {
        this.functor = functor;
    }

    public FunctorNode(IGeneralFunctorFactory functorFactory, IGeneralExpression[] args) throws ExpressionConfigException {
        for (int i = 0; i < args.length; i++) {
            // This writes into the caller's array, so the caller's expressions are replaced by
            // their optimized forms.
            args[i] = args[i].optimize();
        }
        functor = functorFactory.createFunctor(args);
        // A null functor means the factory has no variant for these argument types.
        if (functor == null) {
            throw new ExpressionConfigException("tasks.expressions.functions.unknownFunctionVariant",
                    functorFactory.getName(),
                    ArrayUtil.toString(ExpressionUtil.getExprTypes(args)));
        }
    }

    @Override
    public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
        return functor.createInstance(ctx);
    }

    @Override
    public RuntimeDataType getType() {
        return functor.getType();
    }

    @Override
    public IGeneralExpression optimize() {
        // The functor's result is returned instead of this node, so optimizing can drop this
        // wrapper from the tree.
        return functor.optimize();
    }

    @Override
    public void acceptVisitor(IExpressionTreeVisitor visitor) {
        visitor.visitPreorder(this);
        // The functor's own traversal runs between this node's pre-order and post-order callbacks.
        functor.acceptVisitor(visitor);
        visitor.visitPostorder(this);
    }

}
