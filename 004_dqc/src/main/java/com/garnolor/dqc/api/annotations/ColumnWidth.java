package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation defining column width of string type.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.ColumnWidth")
public interface ColumnWidth extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 73;

    /**
     * @return column width
     */
    public int value();

}
