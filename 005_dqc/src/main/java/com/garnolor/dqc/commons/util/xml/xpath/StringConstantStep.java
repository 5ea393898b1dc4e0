/*
 * Yields a one-item list holding a fixed string, whatever the input; toString shows it wrapped in
 * double quotes.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.Collections;
import java.util.List;

/**
 * Expression step which acts as string constant.
 *
 */
public class StringConstantStep implements IXPathExpressionStep {

    /** Constant value. */
    private final String value;

    public StringConstantStep(String value) {
        this.value = value;
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        // The input is ignored, so a constant gives exactly one result even for an empty input
        // list.
        return Collections.singletonList((Object)value);
    }

    @Override
    public String toString() {
        return "\"" + value + "\"";
    }

}
