package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for Hadoop cluster type.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.HadoopCluster")
public interface HadoopCluster extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 83;

}
