/*
 * Defines the two-argument "numberFormat" template function. It evaluates a value and a
 * DecimalFormat pattern as strings, parses the value as a Double and appends it formatted with the
 * pattern. createInstance turns down any other argument count by returning null.
 */
package com.garnolor.dqc.commons.ste.functions;

import com.garnolor.dqc.commons.ste.ITemplateExpression;
import com.garnolor.dqc.commons.ste.TemplateContext;
import com.garnolor.dqc.commons.ste.TemplateEvaluateException;

import java.text.DecimalFormat;

/**
 * Function for number parse and format. Syntax: $\{numberFormat(srcNumber, pattern)}
 * <p/>
 */
public class NumberFormatFunction implements ITemplateFunctionFactory {

    private static final String FUCTION_NAME = "numberFormat";

    public NumberFormatFunction() {

    }

    @Override
    public ITemplateFunction createInstance(ITemplateExpression[] params) {
        if (params == null || params.length != 2) {
            return null;
        }
        return new NumberFormatFunctionInstance(params);
    }

    @Override
    public String getName() {
        return FUCTION_NAME;
    }

    private class NumberFormatFunctionInstance implements ITemplateFunction {
        private final ITemplateExpression valueExpr;
        private final ITemplateExpression patternExpr;

        public NumberFormatFunctionInstance(ITemplateExpression[] params) {
            valueExpr = params[0];
            patternExpr = params[1];
        }

        @Override
        public void evaluate(Object contextNode, TemplateContext context,
                StringBuilder out) throws TemplateEvaluateException {

            String value = valueExpr.evaluateAsString(contextNode, context);
            String pattern = patternExpr.evaluateAsString(contextNode, context);
            // If either the value or the pattern is null, the call appends nothing.
            if (value != null && pattern != null) {
                try {
                    // Parses decimal text; for example "1234.5" with the pattern "#,##0.00" gives
                    // "1,234.50" under a locale that uses comma grouping and a dot decimal point,
                    // while non-numeric text throws NumberFormatException.
                    Double number = new Double(value);
                    DecimalFormat nf = new DecimalFormat(pattern);
                    out.append(nf.format(number));
                } catch (NumberFormatException e) {
                    // The wrapped exception receives the text of out so far along with the parse
                    // failure.
                    throw new TemplateEvaluateException(context, out.toString(), e);
                }
            }
        }
    }
}
