/*
 * Supplies the value of a named parameter as the step result, ignoring the input list and asking
 * the evaluation context for the value each time execute runs.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.Collections;
import java.util.List;

/**
 * Expression step which reads a parameter.
 *
 */
public class ParameterStep implements IXPathExpressionStep {

    /** Name of parameter. */
    private final String name;

    /**
     * Main constructor
     *
     * @param name name of wanted parameter
     */
    public ParameterStep(String name) {
        this.name = name;
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        // A null value becomes an empty result, a List is returned as the result itself, and any
        // other value is wrapped as a one-item list.
        Object value = context.getParameter(name);
        if (value == null) {
            return Collections.emptyList();
        }
        if (value instanceof List<?>) {
            return (List<Object>) value;
        }
        else {
            return Collections.singletonList(value);
        }
    }

    @Override
    public String toString() {
        return "$" + name;
    }

}
