package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation defining that field with name given by the value provides type of the content.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.TypeEquals")
public interface TypeEquals extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 39;

    /**
     * @return name of the field within the same bean which provides value by which property's type must be equal
     */
    public String value();

}
