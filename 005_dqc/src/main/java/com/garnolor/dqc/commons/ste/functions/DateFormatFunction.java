/*
 * Defines the two-argument "dateFormat" template function. It parses the first argument's string
 * as a date through DateUtil.parseUsDateWithException and appends that date formatted with the
 * second argument as a SimpleDateFormat pattern. createInstance turns down any other argument
 * count by returning null. Each instance keeps the two argument expressions and evaluates them
 * again against every context node.
 */
package com.garnolor.dqc.commons.ste.functions;

import com.garnolor.dqc.commons.ste.ITemplateExpression;
import com.garnolor.dqc.commons.ste.TemplateContext;
import com.garnolor.dqc.commons.ste.TemplateEvaluateException;
import com.garnolor.dqc.commons.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Function for date parse and format. Syntax: $\{dateFormat(srcDate, pattern)}
 * <p/>
 */
public class DateFormatFunction implements ITemplateFunctionFactory {

    private static final String FUCTION_NAME = "dateFormat";

    public DateFormatFunction() {
    }

    @Override
    public ITemplateFunction createInstance(ITemplateExpression[] params) {
        // Returning null here makes TemplateFunctionFactory.createFunction return null, and
        // CallStep then reports that no template or function matches.
        if (params == null || params.length != 2) {
            return null;
        }
        return new DateFormatFunctionInstance(params);
    }

    @Override
    public String getName() {
        return FUCTION_NAME;
    }

    private class DateFormatFunctionInstance implements ITemplateFunction {
        private final ITemplateExpression dateExpr;
        private final ITemplateExpression patternExpr;

        public DateFormatFunctionInstance(ITemplateExpression[] params) {
            dateExpr = params[0];
            patternExpr = params[1];
        }

        @Override
        public void evaluate(Object contextNode, TemplateContext context,
                StringBuilder out) throws TemplateEvaluateException {
            try {
                String srcDate = dateExpr.evaluateAsString(contextNode, context);
                String pattern = patternExpr.evaluateAsString(contextNode, context);

                Date date = DateUtil.parseUsDateWithException(srcDate);

                // If the date or the pattern is null, nothing is appended and no error is raised.
                if (date != null && pattern != null) {
                    // A new formatter is built on every call because SimpleDateFormat holds
                    // mutable state and is not meant to be shared across threads.
                    SimpleDateFormat df = new SimpleDateFormat(pattern);
                    out.append(df.format(date));
                }

            } catch (ParseException e) {
                // Only a ParseException is wrapped here, together with the text written to out so
                // far.
                throw new TemplateEvaluateException(context, out.toString(), e);
            }
        }
    }
}
