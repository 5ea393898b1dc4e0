/*
 * Defines the one-argument "upper" template function. On each call it evaluates the argument to a
 * string and appends it in upper case; a null value produces no output.
 */
package com.garnolor.dqc.commons.ste.functions;

import com.garnolor.dqc.commons.ste.ITemplateExpression;
import com.garnolor.dqc.commons.ste.TemplateContext;

/**
 * Simple upper function.
 * <p/>
 */
public class UpperFunction implements ITemplateFunctionFactory {

    private static final String FUNCTION_NAME = "upper";

    @Override
    public String getName() {
        return FUNCTION_NAME;
    }

    @Override
    public ITemplateFunction createInstance(ITemplateExpression[] params) {
        // A null array or any count other than one returns null, so the name stays unresolved as
        // this function.
        if (params == null || params.length != 1) {
            return null;
        }
        return new UpperFunctionInstance(params);
    }

    private class UpperFunctionInstance implements ITemplateFunction {
        private final ITemplateExpression[] params;

        public UpperFunctionInstance(ITemplateExpression[] params) {
            this.params = params;
        }

        @Override
        public void evaluate(Object contextNode, TemplateContext context, StringBuilder out) {
            String value = params[0].evaluateAsString(contextNode, context);
            if (value != null) {
                // toUpperCase() with no argument follows the JVM default locale.
                out.append(value.toUpperCase());
            }
        }
    }
}
