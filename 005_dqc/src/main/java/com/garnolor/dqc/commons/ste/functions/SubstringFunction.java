/*
 * Defines the "substr" template function with two or three arguments: a string value, a begin
 * index and an optional end index, all evaluated on each call. It applies String.substring using
 * integers parsed from the index texts. With only two arguments the constructor leaves endExpr
 * null, and evaluate uses that null to pick the one-index form.
 */
package com.garnolor.dqc.commons.ste.functions;

import com.garnolor.dqc.commons.ste.ITemplateExpression;
import com.garnolor.dqc.commons.ste.TemplateContext;
import com.garnolor.dqc.commons.ste.TemplateEvaluateException;

/**
 * Substring function template.
 * <p/>
 */
public class SubstringFunction implements ITemplateFunctionFactory {

    private static final String FUCTION_NAME = "substr";

    public SubstringFunction() {

    }

    @Override
    public ITemplateFunction createInstance(ITemplateExpression[] params) {
        if (params == null || (params.length != 2 && params.length != 3)) {
            return null;
        }
        return new SubstringFunctionInstance(params);
    }

    @Override
    public String getName() {
        return FUCTION_NAME;
    }

    private class SubstringFunctionInstance implements ITemplateFunction {
        private final ITemplateExpression valueExpr;
        private final ITemplateExpression beginExpr;
        private final ITemplateExpression endExpr;

        public SubstringFunctionInstance(ITemplateExpression[] params) {
            valueExpr = params[0];
            beginExpr = params[1];
            if (params.length > 2) {
                endExpr = params[2];
            } else {
                endExpr = null;
            }

        }

        @Override
        public void evaluate(Object contextNode, TemplateContext context,
                StringBuilder out) throws TemplateEvaluateException {

            try {
                String value = valueExpr.evaluateAsString(contextNode, context);
                String sBegin = beginExpr.evaluateAsString(contextNode, context);

                // A null value or a null begin appends nothing, and the end expression is then
                // never evaluated.
                if (value != null && sBegin != null) {
                    int begin = Integer.parseInt(sBegin);
                    if (endExpr != null) {
                        String sEnd = endExpr.evaluateAsString(contextNode, context);
                        // A null or non-numeric end text makes parseInt throw
                        // NumberFormatException, which is wrapped below. Out-of-range indexes
                        // throw StringIndexOutOfBoundsException, which is not caught here.
                        // Example: value "template", begin "2", end "5" appends "mpl".
                        int end = Integer.parseInt(sEnd);
                        out.append(value.substring(begin, end));
                    } else {
                        out.append(value.substring(begin));
                    }
                }

            } catch (NumberFormatException e) {
                throw new TemplateEvaluateException(context, out.toString(), e);
            }
        }
    }
}
