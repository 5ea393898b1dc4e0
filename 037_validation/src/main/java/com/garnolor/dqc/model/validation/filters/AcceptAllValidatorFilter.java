package com.garnolor.dqc.model.validation.filters;

import com.garnolor.dqc.model.validation.IValidatorFilter;

import java.lang.annotation.Annotation;

/**
 * Filter that accepts all validators.
 */
public class AcceptAllValidatorFilter implements IValidatorFilter {

    /* default instance */
    private static final AcceptAllValidatorFilter INSTANCE = new AcceptAllValidatorFilter();

    /**
     * Create the filter.
     */
    private AcceptAllValidatorFilter() {
        super();
    }

    /**
     * Return the default instance.
     *
     * @return The default instance
     */
    public static AcceptAllValidatorFilter getInstance() {
        // The single shared instance is returned; the filter holds no state, so every caller can
        // use the same object.
        return INSTANCE;
    }

    /**
     * @see com.garnolor.dqc.model.validation.IValidatorFilter#accepts(java.lang.annotation.Annotation)
     */
    @Override
    public boolean accepts(Annotation annotation) {
        // Every validator annotation is accepted, so applying this filter leaves the set of
        // validators unchanged.
        return true;
    }
}
