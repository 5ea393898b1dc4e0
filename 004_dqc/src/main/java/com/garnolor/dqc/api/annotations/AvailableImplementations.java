package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation specifying available implementations of given parent object.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.AvailableImplementations")
public interface AvailableImplementations extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 23;

    /**
     * @return classes of available implementations
     */
    public Class<?>[] value();

}
