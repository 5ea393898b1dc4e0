package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation specifying compatible properties on other nodes.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.Compatible")
public interface Compatible extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 25;

    /**
     * @return names of compatible properties
     */
    public String[] value();

}
