package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for defining connection to datasource.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.DataSource")
public interface DataSource extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 26;

}
