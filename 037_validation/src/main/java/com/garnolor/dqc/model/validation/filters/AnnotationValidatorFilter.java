package com.garnolor.dqc.model.validation.filters;

import com.garnolor.dqc.model.validation.IValidatorFilter;

import java.lang.annotation.Annotation;

/**
 * Validator filter that accepts validators if none of given annotation is instance of their annotations.
 */
public class AnnotationValidatorFilter implements IValidatorFilter {

    /* bad annotations */
    private final Class<?>[] badAnnotations;

    /**
     * Create the filter.
     *
     * @param ba Unwanted annotations
     */
    public AnnotationValidatorFilter(Class<?>[] ba) {
        // The array is stored as given, so later changes to it by the caller change what this
        // filter rejects.
        badAnnotations = ba;
    }

    /**
     * @see com.garnolor.dqc.model.validation.IValidatorFilter#accepts(java.lang.annotation.Annotation)
     */
    @Override
    public boolean accepts(Annotation annotation) {
        // An empty array rejects nothing. A match on any listed type rejects the annotation, and
        // subtypes of a listed type match too.
        for (Class<?> anno : badAnnotations) {
            // isInstance is false for a null annotation, so null is always accepted.
            if (anno.isInstance(annotation))
                return false;
        }
        return true;
    }
}
