package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation defining name and priority of a property category.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.PropertyCategory")
public interface PropertyCategory extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 42;

    /**
     * @return name of property category
     */
    public String value();

    /**
     * @return priority of category / property
     */
    public int priority();

}
