/*
 * Evaluates a binary plus or minus once for each DOM node in the input. For each node, both
 * operand steps run against that single node, and each result is reduced to a double. One number
 * per node is emitted, in input order. Items that are not a Node are dropped, so the output can be
 * shorter than the input.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class AdditionStep implements IXPathExpressionStep {

    private final IXPathExpressionStep left;
    private final IXPathExpressionStep right;
    /**
     * True selects one + two; false selects one - two.
     */
    private final boolean addition;

    public AdditionStep(IXPathExpressionStep left, IXPathExpressionStep right, boolean addition) {
        this.left = left;
        this.right = right;
        this.addition = addition;
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<>();

        for (Object item : input) {
            if (!(item instanceof Node)) {
                continue;
            }
            // Each operand sees only the current node as its input, so relative operands resolve
            // against that node.
            List<Object> l = Collections.singletonList(item);
            double one = toNumber(left.execute(l, context));
            double two = toNumber(right.execute(l, context));

            if (addition) {
                out.add(one + two);
            } else {
                out.add(one - two);
            }
        }

        return out;
    }

    private double toNumber(List<Object> l) {
        // An empty or multi-item operand result counts as 0.0. For example, an absent attribute
        // plus 5 gives 0.0 + 5 = 5.0.
        if (l.size() != 1) {
            return 0.0;
        }

        Object item = l.get(0);
        if (item instanceof Number) {
            return ((Number) item).doubleValue();
        }
        if (item instanceof Boolean) {
            return ((Boolean) item) ? 1.0 : 0.0;
        }
        // try parsing the string value otherwise (text of an attribute or element)
        return XPathUtil.toDouble(item);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Nested AdditionStep operands are wrapped in parentheses, so a - (b + c) and (a - b) + c
        // print differently.
        if (left instanceof AdditionStep) {
            sb.append("(").append(left).append(")");
        } else {
            sb.append(left);
        }
        sb.append(addition ? " + " : " - ");
        if (right instanceof AdditionStep) {
            sb.append("(").append(right).append(")");
        } else {
            sb.append(right);
        }
        return sb.toString();
    }

}
