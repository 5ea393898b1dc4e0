package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation used to appropriately display pattern group names.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.PatternGroups")
public interface PatternGroups extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 70;
}
