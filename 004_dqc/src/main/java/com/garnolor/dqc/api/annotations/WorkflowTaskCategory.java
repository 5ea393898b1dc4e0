package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for {@link WorkflowTask}.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.WorkflowTaskCategory")
public interface WorkflowTaskCategory extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 85;

    /**
     * @return value of category
     */
    public String value();

    /**
     * @return small icon path (16x16)
     */
    public String smallIcon();
}
