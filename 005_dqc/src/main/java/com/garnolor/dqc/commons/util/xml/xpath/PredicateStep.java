/*
 * Filters the input by evaluating a condition step once for each node, reading the condition's
 * result either as a 1-based position or as a boolean.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Expression step which evaluates and acts as predicate (which filters input nodes set according to
 * input parameter).
 *
 */
public class PredicateStep implements IXPathExpressionStep {

    /** Condition expression step. */
    private final IXPathExpressionStep condition;

    /**
     * Main constructor
     *
     * @param condition condition of filtering
     */
    public PredicateStep(IXPathExpressionStep condition) {
        this.condition = condition;
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<Object>();
        int position = 0;
        for (Object node: input) {
            // Non-node items are dropped and do not advance the position counter.
            if (!(node instanceof Node)) {
                continue;
            }
            position++; // positional index starts from 1
            List<Object> l = Collections.singletonList(node);
            List<Object> res = condition.execute(l, context);
            // With nodes a, b, c and a condition yielding 2, only b is kept because the position
            // matches; any other kind of result goes through XPathUtil.toBoolean.
            if (isIndex(res)) {
                if (position == ((Number)res.get(0)).intValue()) {
                    out.add(node);
                }
            }
            else {
                if (XPathUtil.toBoolean(res)) {
                    out.add(node);
                }
            }
        }
        return out;
    }

    /**
     * Only a single positive whole number counts as an index: 3 or 3.0 qualifies, while 0, -1, 2.5
     * or a two-item result are handed to the boolean test instead.
     */
    private boolean isIndex(List<Object> list) {
        if (list.size() != 1) {
            return false;
        }
        if (list.get(0) instanceof Number) {
            Number number = (Number)list.get(0);
            if ((number.longValue() == number.doubleValue()) && (number.longValue() > 0)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "[" + condition + "]";
    }

}
