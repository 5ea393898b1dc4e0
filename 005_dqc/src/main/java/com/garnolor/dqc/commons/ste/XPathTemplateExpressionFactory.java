/*
 * Compiles each template expression into a new XPathTemplateExpression and returns null as the
 * default variable name.
 */
package com.garnolor.dqc.commons.ste;

import java.util.Set;

public class XPathTemplateExpressionFactory implements ITemplateExpressionFactory {

    @Override
    public ITemplateExpression compile(String expression, Set<String> variables) {
        return new XPathTemplateExpression(expression, variables);
    }

    @Override
    public String getDefaultVariableName() {
        return null;
    }
}
