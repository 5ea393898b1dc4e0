package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation marking required properties.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.Required")
public interface Required extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 20;

}
