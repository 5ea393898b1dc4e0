package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for string or enumeration field, which defines list of allowed values.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.ValueList")
public interface ValueList extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 40;

    /**
     * @return list of allowed / possible string values
     */
    public String[] source();

    /**
     * @return whether the values are case insensitive
     */
    public boolean caseInsensitive();
}
