package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation used for invisible properties.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.Invisible")
public interface Invisible extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 34;
}
