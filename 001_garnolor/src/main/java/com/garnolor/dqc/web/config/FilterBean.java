/*
 * Pairs an IFilter with the UrlMapping array that says where it applies; mappings start as one
 * default-constructed UrlMapping, and a null passed to setMappings is stored as an empty array, so
 * getMappings never returns null.
 */
package com.garnolor.dqc.web.config;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.web.IFilter;
import com.garnolor.dqc.web.UrlMapping;

/**
 * Filter which is applied to specific register paths.
 */
public class FilterBean {
    private IFilter filter;
    private UrlMapping[] mappings = new UrlMapping[] {new UrlMapping()};

    public FilterBean() {
    }

    public FilterBean(IFilter filter) {
        this.filter = filter;
    }

    @Required
    public IFilter getFilter() {
        return filter;
    }

    public void setFilter(IFilter filter) {
        this.filter = filter;
    }

    public UrlMapping[] getMappings() {
        return mappings;
    }

    public void setMappings(UrlMapping[] mappings) {
        if (mappings == null) {
            mappings = new UrlMapping[0];
        }

        this.mappings = mappings;
    }
}
