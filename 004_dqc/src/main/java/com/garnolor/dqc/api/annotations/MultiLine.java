package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for properties that can take long text and elect to be multi line fields.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.MultiLine")
public interface MultiLine extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 45;

    /**
     * @return true if words should be wrapped
     */
    public boolean wrap();

    /**
     * @return syntax highlighter of text
     */
    public String syntax();
}
