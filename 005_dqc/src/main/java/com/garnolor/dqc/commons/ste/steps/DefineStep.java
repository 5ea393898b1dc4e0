/*
 * A template step that evaluates an expression and stores the result as a named variable in the
 * current context; it writes no output of its own.
 */
package com.garnolor.dqc.commons.ste.steps;

import com.garnolor.dqc.commons.ste.ITemplateExpression;
import com.garnolor.dqc.commons.ste.SimpleTemplate;
import com.garnolor.dqc.commons.ste.TemplateContext;
import com.garnolor.dqc.commons.ste.TemplateException;

import java.util.Map;

/**
 * Define step is used for assign internal variable to new value.
 * </p>
 */
public class DefineStep implements ISimpleTemplateStep {

    private final String name;
    private ITemplateExpression expression;

    public DefineStep(String name, ITemplateExpression expression) {
        this.name = name;
        this.expression = expression;
    }

    @Override
    public void resolveTemplates(Map<String, SimpleTemplate> templates) throws TemplateException {
        // nothing to do
    }

    @Override
    public void evaluate(Object contextNode, TemplateContext context, StringBuilder out) {
        // The variable is defined in whatever context is passed in, so a define inside an IfStep
        // or LoopStep body binds in that step's sub-context.
        context.defineVariable(name, expression.evaluate(contextNode, context));
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append("<#define ").append(name).append(" ").append(expression.toString()).append(">");
        return out.toString();
    }

}
