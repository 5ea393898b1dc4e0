/*
 * Returns the owning document of the first DOM node found in the input, or that node itself when
 * it is already a Document.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Expression step which selects the document of the first input node.
 *
 */
public class RootNodeStep implements IXPathExpressionStep {

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        // Non-node items before the first node are skipped, later inputs are never examined, and
        // an input with no node yields an empty list.
        for (Object o: input) {
            if (o instanceof Document) {
                return Collections.singletonList(o);
            }
            if (o instanceof Node) {
                Node n = (Node)o;
                return Collections.singletonList((Object)n.getOwnerDocument());
            }
        }
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return "/";
    }

}
