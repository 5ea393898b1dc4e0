/*
 * Implements count() for each input node. Every parameter step runs with that node as its sole
 * input, and the sizes of their results are summed into one double per node. Non-node items
 * produce no entry.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class CountFunctionStep implements IXPathExpressionStep {

    private final List<IXPathExpressionStep> params;

    /**
     * Null or empty parameter lists are rejected. This also keeps toString's substring(2) from
     * failing on an empty builder.
     */
    public CountFunctionStep(List<IXPathExpressionStep> params) throws XPathSyntaxException {
        if (params == null || params.size() == 0) {
            throw new XPathSyntaxException("count() function must have at least one parameter");
        }
        this.params = params;
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<>();
        for (Object item : input) {
            if (!(item instanceof Node)) {
                continue;
            }
            double count = 0.0;
            List<Object> l = Collections.singletonList(item);
            for (IXPathExpressionStep param : params) {
                List<Object> objs = param.execute(l, context);
                // Several parameters add up. For example, count(a, b) on a node with two a
                // children and three b children yields 5.0.
                count += (double) objs.size();
            }
            out.add(count);
        }
        return out;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (IXPathExpressionStep param : params) {
            sb.append(", ").append(param);
        }
        return "count(" + sb.substring(2) + ")";
    }

}
