package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation restricting allowed values for enum.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.EnumValueRestriction")
public interface EnumValueRestriction extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 91;

    /**
     * @return constants allowed for enum property
     */
    public String[] value();
}
