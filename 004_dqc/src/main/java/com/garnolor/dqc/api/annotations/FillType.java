package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for String fields holding a type.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.FillType")
public interface FillType extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 72;

}
