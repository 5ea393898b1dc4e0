package com.garnolor.dqc.commons.ste.functions;

import com.garnolor.dqc.commons.ste.TemplateContext;
import com.garnolor.dqc.commons.ste.TemplateEvaluateException;

/**
 * Template function support.
 * <p/>
 */
public interface ITemplateFunction {

    /**
     * The three kinds match the evaluateAsBoolean, evaluateAsString and evaluateAsList readings
     * that steps use on expressions.
     */
    enum ParamType {
        BOOLEAN, STRING, LIST
    }

    /**
     * Evaluate template function instance.
     *
     * @param contextNode context node
     * @param context generator context
     * @param out output buffer
     * @throws TemplateEvaluateException thrown when error occurs during generation
     */
    void evaluate(Object contextNode, TemplateContext context, StringBuilder out) throws TemplateEvaluateException;

}
