package com.garnolor.dqc.commons.ste;

import java.util.List;

/**
 * Compiled expression used in a template. The variables of the expression are read from the given
 * template context at evaluation time.
 * </p>
 */
public interface ITemplateExpression {

    /**
     * Evaluates the expression to its natural value (a node, a list, a string, a number...); null
     * for no value.
     */
    Object evaluate(Object contextNode, TemplateContext context);

    /**
     * The condition form of the expression. How a value becomes true or false is up to the
     * implementation.
     */
    boolean evaluateAsBoolean(Object contextNode, TemplateContext context);

    /**
     * @return string value, or null for no value
     */
    String evaluateAsString(Object contextNode, TemplateContext context);

    /**
     * @return items to iterate over, never null
     */
    List<?> evaluateAsList(Object contextNode, TemplateContext context);

}
