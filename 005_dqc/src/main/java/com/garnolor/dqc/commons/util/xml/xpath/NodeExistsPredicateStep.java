/*
 * Filters the input down to the nodes for which the condition step returns at least one item. The
 * node itself is passed on, not the condition's result.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class NodeExistsPredicateStep implements IXPathExpressionStep {

    private final IXPathExpressionStep cond;

    public NodeExistsPredicateStep(IXPathExpressionStep cond) {
        this.cond = cond;
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<>();

        for (Object item : input) {
            if (!(item instanceof Node)) {
                continue;
            }
            List<Object> res = cond.execute(Collections.singletonList(item), context);
            // Only emptiness counts. A condition returning a single false or 0.0 still keeps the
            // node, because that result list has one item.
            if (res.size() > 0) {
                out.add(item);
            }
        }
        return out;
    }

    public String toString() {
        return cond.toString();
    }

}
