package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation forcing empty strings to be kept.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.ForceEmptyStrings")
public interface ForceEmptyStrings extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 33;

}
