package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for configuring automatic expression assistance. Useful for String properties.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.ContentAssistInsert")
public interface ContentAssistInsert extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 38;

    /**
     * @return any content put between these strings is ignored
     */
    public String[] ignoredContent();
}
