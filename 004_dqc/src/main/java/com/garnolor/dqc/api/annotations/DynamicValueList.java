package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation defining dynamic list of values and dynamic parameters.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.DynamicValueList")
public interface DynamicValueList extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 49;

    /**
     * @return strings used for parameters in dynamic search
     */
    public String[] parameter();

    /**
     * @return if search should be case sensitive
     */
    public boolean caseSensitive();

    /**
     * @return source of the values
     */
    public String source();
}
