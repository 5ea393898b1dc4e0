/*
 * Function creator that takes its name from a functor factory and passes each call's argument
 * expressions to that factory, which decides what expression the call becomes.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory;

/**
 * Default functor creator
 */
public class DefaultFunctorCreator extends FunctionCreatorBase {

    private final IGeneralFunctorFactory factory;

    /**
     * @param factory
     *            function factory
     */
    public DefaultFunctorCreator(final IGeneralFunctorFactory factory) {
        super(factory.getName());
        this.factory = factory;
    }

    @Override
    protected IGeneralExpression createImpl(final IGeneralExpression[] args) throws ExpressionConfigException {
        // Any ExpressionConfigException from the factory passes through to the caller.
        return factory.createFunctor(args);
    }
}
