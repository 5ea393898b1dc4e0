/*
 * Merges, for each input node, the results of the left and right steps evaluated on that node
 * alone, with left results first.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Expression step which acts as path union (|).
 *
 */
public class UnionStep implements IXPathExpressionStep {

    /** Left operand of operation. */
    private final IXPathExpressionStep left;

    /** Right operand of operation. */
    private final IXPathExpressionStep right;

    public UnionStep(IXPathExpressionStep left, IXPathExpressionStep right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<Object>();
        for (Object node: input) {
            // Non-node input items contribute nothing.
            if (!(node instanceof Node)) {
                continue;
            }
            List<Object> l = Collections.singletonList(node);

            List<Object> leftOut = left.execute(l, context);
            List<Object> rightOut = right.execute(l, context);

            // For left [a, b] and right [b, c] the node contributes a, b, c; the check uses equals
            // against this node's left results only, so repeats within one side or across
            // different input nodes remain.
            out.addAll(leftOut);
            for (Object o: rightOut) {
                if (!leftOut.contains(o)) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return left + " | " + right;
    }

}
