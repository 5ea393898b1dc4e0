/*
 * Implements not() for each input node. The single parameter runs with that node as its sole
 * input, and the first item of its result (null when empty) is converted with XPathUtil.toBoolean.
 * The negation is emitted as one Boolean per node.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class NotFunctionStep implements IXPathExpressionStep {

    private final IXPathExpressionStep param;

    /**
     * Exactly one parameter is required; zero parameters, two or more, or a null list throws.
     */
    public NotFunctionStep(List<IXPathExpressionStep> params) throws XPathSyntaxException {
        if (params == null || params.size() != 1) {
            throw new XPathSyntaxException("not must have exactly one parameter");
        }
        this.param = params.iterator().next();
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<>();

        for (Object item : input) {
            if (!(item instanceof Node)) {
                continue;
            }
            List<Object> l = Collections.singletonList(item);
            // Only the first item is passed to toBoolean, not the whole result list as
            // LogicalAndStep does.
            Object one = getFirst(param.execute(l, context));
            out.add(!XPathUtil.toBoolean(one));
        }

        return out;
    }

    private Object getFirst(List<Object> l) {
        if (l.isEmpty()) {
            return null;
        }
        return l.get(0);
    }


    public String toString() {
        return "not(" + param + ")";
    }

}
