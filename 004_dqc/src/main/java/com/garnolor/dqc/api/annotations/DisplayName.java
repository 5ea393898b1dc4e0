package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for defining displayed names of properties.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.DisplayName")
public interface DisplayName extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 29;

    /**
     * @return name to show
     */
    public String value();
}
