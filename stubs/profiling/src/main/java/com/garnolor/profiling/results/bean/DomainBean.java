// Stand-in for the maker's profiling library (com.garnolor.profiling): result of a domain analysis.
package com.garnolor.profiling.results.bean;

/**
 * Result of a domain analysis: one item per analysed domain.
 */
public class DomainBean {

    private DomainItemBean[] items;

    public DomainItemBean[] getItems() {
        return items;
    }

    public void setItems(DomainItemBean[] items) {
        this.items = items;
    }
}
