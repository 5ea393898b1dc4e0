/*
 * Maps each input item to its parent: an attribute to its owning element and an element to its
 * parent node, while every other item type is dropped.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Expression step which goes through and selects parent nodes.
 *
 */
public class ParentStep implements IXPathExpressionStep {

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<Object>();
        for (Object o: input) {
            Node parent = null;
            if (o instanceof Attr) {
                parent = ((Attr)o).getOwnerElement();
            } else if (o instanceof Element) {
                parent = ((Node)o).getParentNode();
            }
            // Null parents, as from a detached attribute or element, are skipped, so the output
            // can be shorter than the input; siblings that share a parent each add that parent
            // again.
            if (parent != null) {
                out.add(parent);
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return "..";
    }

}
