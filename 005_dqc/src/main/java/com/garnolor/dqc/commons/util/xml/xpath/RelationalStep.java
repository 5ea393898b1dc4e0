/*
 * Compares, for each input node, the first result of the left and right operand steps with < or
 * <=, emitting one Boolean per node. Both operands are evaluated with that single node as their
 * input, and non-node input items produce no output.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Expression step which acts as relational operator (&lt; or &lt;=).
 *
 */
public class RelationalStep implements IXPathExpressionStep {

    /** Left operand of operation. */
    private final IXPathExpressionStep left;

    /** Right operand of operation. */
    private final IXPathExpressionStep right;

    /** Is operator allowed to be equal? */
    private final boolean equal;

    public RelationalStep(IXPathExpressionStep left, IXPathExpressionStep right, boolean equal) {
        this.left = left;
        this.right = right;
        this.equal = equal;
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<Object>();
        for (Object node: input) {
            if (!(node instanceof Node)) {
                continue;
            }
            List<Object> l = Collections.singletonList(node);

            Object one = getFirst(left.execute(l, context));
            Object two = getFirst(right.execute(l, context));

            out.add(new Boolean(lessThan(one, two, equal)));
        }
        return out;
    }

    private boolean lessThan(Object one, Object two, boolean equal) {
        // A missing operand, coming from an empty result, makes the comparison false in both
        // modes.
        if (one == null || two == null) {
            return false;
        }
        // Numbers are tried first, so "9" < "10" is true numerically; if either conversion throws,
        // the string values are compared lexically, where "abc" < "abd" is true.
        try {
            double first = XPathUtil.toDouble(one);
            double second = XPathUtil.toDouble(two);
            if (equal) {
                return (first <= second);
            }
            else {
                return (first < second);
            }
        }
        catch (Exception e) {
            int cmp = XPathUtil.stringValue(one).compareTo(XPathUtil.stringValue(two));
            if (equal) {
                return (cmp <= 0);
            }
            else {
                return (cmp < 0);
            }
        }
    }

    /**
     * Returns null for an empty list and ignores any items after the first.
     */
    private Object getFirst(List<Object> l) {
        if (l.isEmpty()) {
            return null;
        }
        return l.get(0);
    }

    @Override
    public String toString() {
        return left + " <" + (equal ? "= " : " ") + right;
    }

}
