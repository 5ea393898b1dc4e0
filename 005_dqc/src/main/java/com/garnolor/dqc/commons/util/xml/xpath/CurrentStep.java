/*
 * Implements '.' as a filter: attributes and elements pass through in their original order, while
 * documents, numbers, booleans and any other items are dropped.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class CurrentStep implements IXPathExpressionStep {

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<>();
        for (Object item : input) {
            if (!(item instanceof Attr
                    || item instanceof Element)) {
                continue;
            }
            out.add(item);
        }
        return out;
    }

    @Override
    public String toString() {
        return ".";
    }

}
