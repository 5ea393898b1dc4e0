package com.garnolor.dqc.model.validation.filters;

import com.garnolor.dqc.model.validation.IValidationElementFilter;

/**
 * Filter that accepts all elements.
 */
public class AcceptAllElementFilter implements IValidationElementFilter {

    /* default instance */
    private static final AcceptAllElementFilter INSTANCE = new AcceptAllElementFilter();

    /**
     * Create the filter.
     */
    private AcceptAllElementFilter() {
        super();
    }

    /**
     * Return the default instance.
     *
     * @return The default instance
     */
    public static AcceptAllElementFilter getInstance() {
        // The single shared instance is returned; the filter holds no state, so every caller can
        // use the same object.
        return INSTANCE;
    }

    /**
     * @see com.garnolor.dqc.model.validation.IValidationElementFilter#accepts(java.lang.Object)
     */
    @Override
    public boolean accepts(Object element) {
        // Every element is accepted, including null, so nothing is filtered out by this filter.
        return true;
    }
}
