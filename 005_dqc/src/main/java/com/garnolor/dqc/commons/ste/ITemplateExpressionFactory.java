package com.garnolor.dqc.commons.ste;

import java.util.Set;

/**
 * Compiles the expressions of a template.
 * </p>
 */
public interface ITemplateExpressionFactory {

    /**
     * Compiles the expression.
     *
     * @param expression expression text
     * @param variables names of the template variables visible at the place of the expression
     * @return compiled expression
     */
    ITemplateExpression compile(String expression, Set<String> variables);

    /**
     * Name of the loop item variable when the loop does not name one; null means "it".
     */
    String getDefaultVariableName();

}
