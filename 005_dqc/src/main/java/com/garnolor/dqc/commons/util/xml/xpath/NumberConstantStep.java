/*
 * Holds a numeric literal parsed once at construction, and returns it as a one-element list on
 * every execute call, whatever the input and context.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.Collections;
import java.util.List;

public class NumberConstantStep implements IXPathExpressionStep {

    private final Double value;

    /**
     * Parsing follows Double's string rules, so forms such as '1e3' or 'NaN' are accepted.
     * Unparsable text becomes an XPathSyntaxException.
     */
    public NumberConstantStep(String value) throws XPathSyntaxException {
        try {
            this.value = new Double(value);
        } catch (NumberFormatException e) {
            throw new XPathSyntaxException(e.toString());
        }
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        // Even an empty input yields the constant, so the result has one item rather than one per
        // node.
        return Collections.singletonList((Object) value);
    }

    public String toString() {
        return String.valueOf(value);
    }

}
