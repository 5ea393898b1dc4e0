package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for String type which defines that it holds name of a server.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.Server")
public interface Server extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 82;

    /**
     * @return type of the server
     */
    public String type();

}
