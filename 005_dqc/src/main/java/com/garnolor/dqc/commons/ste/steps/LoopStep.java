/*
 * A template step that repeats its body steps for each element of the list an expression yields.
 * The current element and its zero-based index are bound as variables in a new sub-context for
 * each element. The modifiers map names those variables ("itemVar", "indexVar") and supplies the
 * "separator" text written between iterations. resolveTemplates forwards to every body step.
 */
package com.garnolor.dqc.commons.ste.steps;

import com.garnolor.dqc.commons.ste.ITemplateExpression;
import com.garnolor.dqc.commons.ste.SimpleTemplate;
import com.garnolor.dqc.commons.ste.TemplateContext;
import com.garnolor.dqc.commons.ste.TemplateEvaluateException;
import com.garnolor.dqc.commons.ste.TemplateException;
import com.garnolor.dqc.commons.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loop step.
 * </p>
 */
public class LoopStep implements ISimpleTemplateStep {

    private final ITemplateExpression expression;
    private final Map<String, String> modifiers;
    private final List<ISimpleTemplateStep> steps;

    public LoopStep(ITemplateExpression expression, Map<String, String> modifiers, List<ISimpleTemplateStep> steps) {
        this.expression = expression;
        this.modifiers = modifiers;
        this.steps = steps;
    }

    public static Map<String, String> defaultModifiers(String defaultVariableName) {
        Map<String, String> modifiers = new HashMap<String, String>();
        // A null or blank default name falls back to "it"; the index variable defaults to "idx"
        // and the separator to empty text.
        modifiers.put("itemVar", StringUtil.trimToNull(defaultVariableName) != null ? defaultVariableName : "it");
        modifiers.put("indexVar", "idx");
        modifiers.put("separator", "");
        return modifiers;
    }

    @Override
    public void resolveTemplates(Map<String, SimpleTemplate> templates) throws TemplateException {
        for (ISimpleTemplateStep step : steps) {
            step.resolveTemplates(templates);
        }
    }

    @Override
    public void evaluate(Object contextNode, TemplateContext context, StringBuilder out)
            throws TemplateEvaluateException {

        // result.iterator() requires a non-null list; an empty list writes nothing.
        List<? extends Object> result = expression.evaluateAsList(contextNode, context);
        int i = 0;
        Iterator<? extends Object> it = result.iterator();
        while (it.hasNext()) {
            Object current = it.next();
            // Each element gets its own sub-context, so bindings made in one iteration's
            // sub-context are not present in the next one.
            TemplateContext subContext = context.createSubContext();
            subContext.defineVariable(modifiers.get("itemVar"), current);
            subContext.defineVariable(modifiers.get("indexVar"), i);

            // generate code
            for (ISimpleTemplateStep step : steps) {
                step.evaluate(contextNode, subContext, out);
            }
            // The separator goes only between elements: items a, b, c with separator ", " give
            // body(a), body(b), body(c) with no trailing separator.
            if (it.hasNext()) {
                out.append(modifiers.get("separator"));
            }
            i++;
        }
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append("<#loop ").append(expression.toString()).append(">");
        for (ISimpleTemplateStep step : steps) {
            out.append(step.toString());
        }
        out.append("<#endloop>");

        return out.toString();
    }

}
