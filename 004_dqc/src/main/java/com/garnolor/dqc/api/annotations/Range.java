package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for int fields. Specifies numeric value range allowed for the field (for validation purposes).
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.Range")
public interface Range extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 74;

    /**
     * @return lower bound for allowed int value
     */
    public int lowerBound();

    /**
     * @return upper bound for allowed int value
     */
    public int upperBound();

}
