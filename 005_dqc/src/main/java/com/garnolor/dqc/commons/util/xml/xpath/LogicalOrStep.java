/*
 * Evaluates 'or' for each node in the input. Both operands run on that node alone, and one Boolean
 * per node is emitted from XPathUtil's boolean conversion of the two result lists. Non-node items
 * produce nothing.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class LogicalOrStep implements IXPathExpressionStep {

    private final IXPathExpressionStep left;
    private final IXPathExpressionStep right;

    public LogicalOrStep(IXPathExpressionStep left, IXPathExpressionStep right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<>();

        for (Object item : input) {
            if (!(item instanceof Node)) {
                continue;
            }
            List<Object> l = Collections.singletonList(item);
            // The right operand is evaluated even when the left result already makes the outcome
            // true. Only the second toBoolean call is skipped by ||.
            List<Object> leftOut = left.execute(l, context);
            List<Object> rightOut = right.execute(l, context);
            out.add(XPathUtil.toBoolean(leftOut) || XPathUtil.toBoolean(rightOut));
        }

        return out;
    }

    public String toString() {
        return "(" + left + ") or (" + right + ")";
    }

}
