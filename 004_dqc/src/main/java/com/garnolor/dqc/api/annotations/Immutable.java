package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation used for properties of algorithm, which users shouldn't be able to change.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.Immutable")
public interface Immutable extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 48;

}
