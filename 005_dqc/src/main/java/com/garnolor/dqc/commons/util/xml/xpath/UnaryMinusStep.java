/*
 * Negates, for each node in the input, the number produced by evaluating the inner step on that
 * node alone, giving one Double per node.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Expression step which negates values of numbers from input.
 *
 */
public class UnaryMinusStep implements IXPathExpressionStep {

    /** Inner expression step. */
    private final IXPathExpressionStep param;

    public UnaryMinusStep(IXPathExpressionStep param) {
        this.param = param;
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<Object>();
        for (Object node: input) {
            // Non-node items are skipped and produce no output.
            if (!(node instanceof Node)) {
                continue;
            }
            List<Object> l = Collections.singletonList(node);

            double value = toNumber(param.execute(l, context));
            // An operand of 5 gives -5.0, since integer results are widened to double first.
            out.add(Double.valueOf(0 - value));
        }
        return out;
    }

    private double toNumber(List<Object> l) {
        // Anything other than exactly one result counts as 0, so an empty operand yields 0.0
        // rather than an error.
        if (l.size() != 1) {
            return 0;
        }
        Object item = l.get(0);
        if (item instanceof Number) {
            return ((Number)item).doubleValue();
        }
        else {
            // A non-numeric string value throws NumberFormatException out of execute.
            return XPathUtil.toDouble(item);
        }
    }

    @Override
    public String toString() {
        return "-" + param;
    }

}
