package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation defining overriding character of a column.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.OverridableColumn")
public interface OverridableColumn extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 35;

    /**
     * @return property defining whether override is used or not.
     */
    public String overrideBy();

}
