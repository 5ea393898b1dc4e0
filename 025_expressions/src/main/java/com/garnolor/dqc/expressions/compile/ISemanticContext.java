package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Context of expression compiler. This context identifies static environment in which the
 * compiler works.
 * <p/>
 * This interface serves for extension points for compiler.
 */
public interface ISemanticContext {
    /**
     * Returns function creator with specified name or <code>null</code> if it does not exist.
     */
    IFunctionCreator getFunctionCreator(String name);

    /**
     * Returns value source for specified input object or <code>null</code> if it does not exist.
     */
    IGeneralExpression getValueSource(final String id) throws ExpressionConfigException;

    /**
     * Adapter method. Allows generic access to interfaces of derived contexts.
     */
    <T> T adapt(Class<T> clazz);

    /**
     * Returns true if this context is used in aggregation.
     */
    boolean isAggregated();

    /**
     * Returns <code>true</code> if we are in debug mode.
     */
    boolean isDebug();

    /**
     * Returns context ID. Context ID is self-describing string representing part of compilation context provided by this context.
     */
    String getId();
}
