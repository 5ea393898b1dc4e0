package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation specifies priority of property for display in table.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.DisplayPriority")
public interface DisplayPriority extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 43;

    /**
     * @return priority for display in table
     */
    public int priority();

}
