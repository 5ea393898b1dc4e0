package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation defining task category of node. This is used in {@link WorkflowTaskCategory} API id = 85.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.WorkflowTask")
public interface WorkflowTask extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 84;

    /**
     * @return category of node
     */
    public WorkflowTaskCategory category();

    /**
     * @return large image icon path
     */
    public String largeIcon();

    /**
     * @return small image (16x16) icon path
     */
    public String smallIcon();

    /**
     * @return true if workflow node needs associated server
     */
    public boolean needsServer();

}
