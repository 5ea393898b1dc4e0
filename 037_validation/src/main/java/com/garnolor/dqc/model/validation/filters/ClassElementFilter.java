package com.garnolor.dqc.model.validation.filters;

import com.garnolor.dqc.model.validation.IValidationElementFilter;

/**
 * Validation element filter that declines elements if their instance is any of unwanted classes.
 */
public class ClassElementFilter implements IValidationElementFilter {

    /* bad validation element classes */
    private final Class<?>[] badClasses;

    /**
     * Create the filter.
     *
     * @param bc Unwanted classes
     */
    public ClassElementFilter(Class<?>[] bc) {
        // The array is stored as given, so later changes to it by the caller change what this
        // filter rejects.
        badClasses = bc;
    }

    /**
     * @see com.garnolor.dqc.model.validation.IValidationElementFilter#accepts(java.lang.Object)
     */
    @Override
    public boolean accepts(Object element) {
        // An empty array rejects nothing. Subclasses of a listed class are rejected as well.
        for (Class<?> clazz : badClasses) {
            // isInstance is false for null, so a null element is always accepted.
            if (clazz.isInstance(element))
                return false;
        }
        return true;
    }
}
