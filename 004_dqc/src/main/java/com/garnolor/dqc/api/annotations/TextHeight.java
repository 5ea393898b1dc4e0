package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation defining height of text area.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.TextHeight")
public interface TextHeight extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 89;

    /**
     * @return height of the text area
     */
    public int value();

    /**
     * @return true if the height can be extended
     */
    public boolean extendable();

}
