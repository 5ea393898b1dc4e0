/*
 * Function creator for scalar functions: it is registered under the function's own name and turns
 * each call into a new FunctionNode over the argument expressions.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.expressions.model.elements.FunctionNode;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;

/**
 * Default implementation for simple scalar functions
 */
public class DefaultFunctionCreator extends FunctionCreatorBase {

    private final IGeneralFunction function;

    /**
     * @param function
     *            scalar function
     */
    public DefaultFunctionCreator(final IGeneralFunction function) {
        super(function.getName());
        this.function = function;
    }

    @Override
    protected IGeneralExpression createImpl(final IGeneralExpression[] args) throws ExpressionConfigException {
        // An ExpressionConfigException thrown while building the node reaches the caller
        // unchanged.
        return new FunctionNode(function, args);
    }
}
