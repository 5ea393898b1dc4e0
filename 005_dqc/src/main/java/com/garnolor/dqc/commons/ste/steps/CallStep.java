/*
 * A named call step that binds either to another SimpleTemplate or to a built-in template
 * function, and runs whichever was bound when it is evaluated. resolveTemplates must run before
 * evaluate. It prefers a template whose parameter count equals the argument count, falls back to
 * TemplateFunctionFactory, and throws TemplateException when neither fits. For a template call,
 * the arguments are evaluated and bound by position as variables in a sub-context, and that
 * sub-context is then used to evaluate the template.
 */
package com.garnolor.dqc.commons.ste.steps;

import com.garnolor.dqc.commons.ste.ITemplateExpression;
import com.garnolor.dqc.commons.ste.SimpleTemplate;
import com.garnolor.dqc.commons.ste.TemplateContext;
import com.garnolor.dqc.commons.ste.TemplateEvaluateException;
import com.garnolor.dqc.commons.ste.TemplateException;
import com.garnolor.dqc.commons.ste.functions.ITemplateFunction;
import com.garnolor.dqc.commons.ste.functions.TemplateFunctionFactory;

import java.util.Map;

/**
 * Call step representation.
 * </p>
 */
public class CallStep implements ISimpleTemplateStep {

    private final String name;
    private final ITemplateExpression[] params;

    // templates
    private SimpleTemplate templateRef;
    private ITemplateFunction functionRef;

    public CallStep(String name, ITemplateExpression[] params) {
        this.name = name;
        this.params = params;
    }

    @Override
    public void resolveTemplates(Map<String, SimpleTemplate> templates) throws TemplateException {

        templateRef = templates.get(name);
        // A template with this name but a different parameter count is passed over for a function.
        // For example, upper(x) reaches UpperFunction unless there is a one-parameter template
        // named upper.
        if (templateRef == null || params.length != templateRef.getParamNames().length) {
            // template not found or number of parameter doesn't match, try function resolution
            functionRef = TemplateFunctionFactory.createFunction(name, params);
            if (functionRef == null) {
                throw new TemplateException("Cannot find template/function with name '" + name + "' and "
                        + params.length + " arguments.");
            } else {
                // call function, no reference on template
                templateRef = null;
            }
        }
    }

    @Override
    public void evaluate(Object contextNode, TemplateContext context, StringBuilder out)
            throws TemplateEvaluateException {
        if (functionRef != null) {
            functionRef.evaluate(contextNode, context, out);
        } else {
            // Both references are still null if resolveTemplates never completed for this step.
            if (templateRef == null) {
                throw new IllegalStateException("no reference to template/function!");
            }
            TemplateContext subContext = context.createSubContext(this);
            // reevaluate parameter list
            int i = 0;
            for (String paramName : templateRef.getParamNames()) {
                // Arguments are evaluated in the caller's context, not in subContext, so a
                // parameter bound earlier in this loop is not visible to later arguments.
                Object paramValue = params[i++].evaluate(contextNode, context);
                subContext.defineVariable(paramName, paramValue);
            }
            // make call for subtemplate
            out.append(templateRef.evaluate(contextNode, subContext));
        }
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append("<").append(name).append("(");
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                out.append(", ");
            }
            out.append(params[i]);
        }
        out.append(")>");
        return out.toString();
    }

}
