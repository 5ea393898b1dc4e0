package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation defining name and priority of a property tab (for editor).
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.PropertyTab")
public interface PropertyTab extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 47;

    /**
     * @return name of property tab
     */
    public String value();

    /**
     * @return priority of tab / property
     */
    public int priority();


}
