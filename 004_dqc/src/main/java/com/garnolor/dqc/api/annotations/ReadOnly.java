package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation used for read only fields.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.ReadOnly")
public interface ReadOnly extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 36;

}
