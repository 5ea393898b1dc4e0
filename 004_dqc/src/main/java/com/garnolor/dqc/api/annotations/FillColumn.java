package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for text field. Specifies whether the property's column width should be filled by the contents.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.FillColumn")
public interface FillColumn extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 32;

    /**
     * @return true if column width should be filled
     */
    public boolean value();

}
