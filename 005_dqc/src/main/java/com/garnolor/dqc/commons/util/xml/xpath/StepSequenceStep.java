package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;
import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Expression step which acts as join of multiple chained steps.
 *
 */
public class StepSequenceStep implements IXPathExpressionStep {

    /** Inner steps - contains at least one step. */
    private final List<IXPathExpressionStep> steps;

    /**
     * Main constructor
     *
     * @param steps inner steps - contains at least one step.
     */
    public StepSequenceStep(List<IXPathExpressionStep> steps) {
        // At least one step is required; the given list is copied so later changes to it have no
        // effect here.
        AssertUtil.assertTrue(steps.size() > 0, "no steps passed in!");
        this.steps = new ArrayList<IXPathExpressionStep>(steps);
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        for (IXPathExpressionStep step: steps) {
            // Each step's output is the next step's input.
            input = step.execute(input, context);
        }
        return input;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (IXPathExpressionStep step: steps) {
            // Predicates attach with no separator, and the root step prints its own "/".
            if (!(step instanceof PredicateStep)) {
                if (!(step instanceof RootNodeStep)) {
                    sb.append("/");
                }
            }
            sb.append(step);
        }
        // Drops the leading "/", so a path starting at the root loses its leading slash when
        // printed.
        return (sb.length() == 0 ? "" : sb.substring(1));
    }

}
