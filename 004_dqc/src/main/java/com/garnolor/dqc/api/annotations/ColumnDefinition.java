package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Defines field as column definition-able type.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.ColumnDefinition")
public interface ColumnDefinition extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 44;

}
