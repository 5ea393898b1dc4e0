// Stand-in for the maker's profiling library (com.garnolor.profiling): base of the result beans of an expression.
package com.garnolor.profiling.results.bean;

/**
 * Base of the result beans that carry a name and the profiled expression.
 */
public abstract class AbstractColumnBean extends AbstractNamedBean {

    private String expression;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
