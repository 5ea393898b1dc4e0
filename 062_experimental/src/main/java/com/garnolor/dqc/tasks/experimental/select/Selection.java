/*
 * Configuration bean for one selection: a name, a SelectionMethod and a count that defaults to 1.
 * createRuntime clones the method's shared prototype and sets the name and count on the copy, so
 * each selection keeps its own counters apart from the prototype and from other selections.
 */
package com.garnolor.dqc.tasks.experimental.select;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Required;

public class Selection {
    private String name;
    private SelectionMethod method;
    private int count = 1;
    
    public Selection() {
    }
    
    public SelectionRuntime createRuntime() {
        // method must be set before this call; with a null method the lookup throws here.
        SelectionRuntime prototype = method.getPrototype();
        try {
            SelectionRuntime sr = (SelectionRuntime)prototype.clone();
            sr.setName(name);
            sr.setCountParam(count);
            return sr;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @DisplayName("label.selection.count")
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @DisplayName("label.selection.method")
    @Required
    public SelectionMethod getMethod() {
        return method;
    }

    public void setMethod(SelectionMethod method) {
        this.method = method;
    }
    
    /**
     * A selection without a method counts as not order sensitive.
     */
    boolean isOrderSensitive() {
        return method == null ? false : method.isOrderSensitive();
    }
}
