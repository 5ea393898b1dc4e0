/*
 * A template step for an if/elif/else chain. expressionList and trueSteps are parallel lists
 * filled in order by addExpression, one body per condition, and falseSteps holds the else body.
 * evaluate tests the conditions in order and runs the body of the first true one, or the else body
 * when none holds, inside a new sub-context. resolveTemplates passes the template map to every
 * nested step in every branch, so calls are resolved even in branches that are never taken.
 */
package com.garnolor.dqc.commons.ste.steps;

import com.garnolor.dqc.commons.ste.ITemplateExpression;
import com.garnolor.dqc.commons.ste.SimpleTemplate;
import com.garnolor.dqc.commons.ste.TemplateContext;
import com.garnolor.dqc.commons.ste.TemplateEvaluateException;
import com.garnolor.dqc.commons.ste.TemplateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Branch step.
 * </p>
 */
public class IfStep implements ISimpleTemplateStep {

    private List<ITemplateExpression> expressionList = new ArrayList<ITemplateExpression>();
    private List<List<ISimpleTemplateStep>> trueSteps = new ArrayList<List<ISimpleTemplateStep>>();
    /**
     * This list starts empty, so without setFalseSteps a chain with no true condition writes
     * nothing.
     */
    private List<ISimpleTemplateStep> falseSteps = new ArrayList<ISimpleTemplateStep>();

    public IfStep() {
    }

    public void addExpression(ITemplateExpression expression, List<ISimpleTemplateStep> steps) {
        expressionList.add(expression);
        trueSteps.add(steps);
    }

    public void setFalseSteps(List<ISimpleTemplateStep> steps) {
        this.falseSteps = steps;
    }

    @Override
    public void resolveTemplates(Map<String, SimpleTemplate> templates) throws TemplateException {
        for (List<ISimpleTemplateStep> steps : trueSteps) {
            for (ISimpleTemplateStep step : steps) {
                step.resolveTemplates(templates);
            }
        }
        for (ISimpleTemplateStep step : falseSteps) {
            step.resolveTemplates(templates);
        }
    }

    @Override
    public void evaluate(Object contextNode, TemplateContext context, StringBuilder out)
            throws TemplateEvaluateException {

        // Example: if conditions a and b are both false, steps stays falseSteps; if a is false and
        // b is true, the body at index 1 is chosen and any later conditions are not evaluated.
        List<ISimpleTemplateStep> steps = falseSteps;
        for (int i = 0; i < expressionList.size(); i++) {
            ITemplateExpression expression = expressionList.get(i);
            boolean result = expression.evaluateAsBoolean(contextNode, context);
            if (result) {
                steps = trueSteps.get(i);
                break;
            }
        }

        // An empty chosen body skips creating a sub-context entirely.
        if (steps.size() > 0) {
            // generate code
            TemplateContext subContext = context.createSubContext();
            for (ISimpleTemplateStep step : steps) {
                step.evaluate(contextNode, subContext, out);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < expressionList.size(); i++) {
            ITemplateExpression expression = expressionList.get(i);
            if (i == 0) {
                out.append("<#if ");
            } else {
                out.append("<#elif ");
            }
            out.append(expression.toString()).append(">");
            for (ISimpleTemplateStep step : trueSteps.get(i)) {
                out.append(step.toString());
            }
        }
        // The else tag is printed only when the else body is not empty.
        if (falseSteps.size() > 0) {
            out.append("<#else>");
            for (ISimpleTemplateStep step : falseSteps) {
                out.append(step.toString());
            }
        }
        out.append("<#endif>");

        return out.toString();
    }

}
