// Stand-in for the maker's profiling library (com.garnolor.profiling): base of the named result beans.
package com.garnolor.profiling.results.bean;

/**
 * Base of the result beans that carry a name.
 */
public abstract class AbstractNamedBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
