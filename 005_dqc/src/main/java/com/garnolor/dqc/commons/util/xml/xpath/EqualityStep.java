/*
 * Evaluates '=' or '!=' for each input node. Each side runs with that node as its sole input, only
 * the first item of each result is compared, and one Boolean per node is emitted. The comparison
 * is numeric when either side is a Number. Otherwise it compares string values, where attributes
 * give their value and elements their child text.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EqualityStep implements IXPathExpressionStep {

    private final IXPathExpressionStep left;
    private final IXPathExpressionStep right;
    /**
     * False negates the result of compare. So two empty sides, both null, give false for '!='.
     */
    private final boolean equal;

    public EqualityStep(IXPathExpressionStep left, IXPathExpressionStep right, boolean equal) {
        this.left = left;
        this.right = right;
        this.equal = equal;
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<>();

        for (Object item : input) {
            if (!(item instanceof Node)) {
                continue;
            }
            List<Object> l = Collections.singletonList(item);
            // Only the first item of each side counts. With two b children holding x and y, b =
            // 'y' is false, because only x is compared.
            Object one = getFirst(left.execute(l, context));
            Object two = getFirst(right.execute(l, context));

            boolean eval = compare(one, two);
            if (!equal) {
                eval = !eval;
            }

            out.add(eval);
        }

        return out;
    }

    private boolean compare(Object one, Object two) {
        // Two nulls (both sides empty) compare equal through the identity check; exactly one null
        // is never equal.
        if (one == two) {
            return true;
        } else if (one == null || two == null) {
            return false;
        }

        // When either side is a number both are compared as numbers, so 1.0 equals "1"; a side
        // that is not a number equals no number.
        if (one instanceof Number || two instanceof Number) {
            try {
                return XPathUtil.toDouble(one) == XPathUtil.toDouble(two);
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            // Booleans become 'true' or 'false' here, so a true value equals the string 'true'.
            return stringValue(one).equals(stringValue(two));
        }
    }

    private String stringValue(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Number) {
            return value.toString();
        }
        if (value instanceof Boolean) {
            return value.toString();
        }
        if (value instanceof Attr) {
            String ret = ((Attr) value).getValue();
            return StringUtil.nvl(ret, "");
        }
        if (value instanceof Element) {
            return XmlDomUtil.getTextFromChilds((Element) value, false);
        }
        // value shouldn't be null, caller should have checked it already
        throw new IllegalStateException("Don't know how to obtain string value of " + value.getClass().getName());
    }

    /**
     * An empty result maps to null, which compare treats as having no value.
     */
    private Object getFirst(List<Object> l) {
        if (l.isEmpty()) {
            return null;
        }
        return l.get(0);
    }

    public String toString() {
        return left + (equal ? " = " : " != ") + right;
    }

}
