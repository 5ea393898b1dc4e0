package com.garnolor.dqc.commons.ste;

/**
 * Context of an XPath evaluation: supplies the values of $name parameters.
 */
public interface IXPathContext {

    /**
     * Returns the value of the parameter, or null when it is not defined.
     *
     * @param name parameter name, without the leading '$'
     * @return a node, a list of values or a single value
     */
    Object getParameter(String name);

}
